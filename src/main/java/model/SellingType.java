/*
 * Holds one way a product can be sold, with weight, integer price and gross price, BigDecimal VAT,
 * status and codes for pack type and weight type alongside their names. It is filled only by
 * deserialization. Getters cover a subset, and status, packType, typeWeight and quantitySuggested
 * have none.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.math.BigDecimal;

public final class  SellingType implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id = null;

    public final Integer getId() {
        return this.id;
    }

    @Expose
    @SerializedName("weight")
    private Double weight = null;

    /**
     * price and grossPrice are Integers while vat is a BigDecimal. Combining them needs an
     * explicit conversion.
     */
    @Expose
    @SerializedName("price")
    private Integer price = null;
    @Expose
    @SerializedName("vat")
    private BigDecimal vat = null;
    @Expose
    @SerializedName("grossPrice")
    private Integer grossPrice = null;
    @Expose
    @SerializedName("status")
    private Integer status = null;
    /**
     * packType and typeWeight hold numeric codes. packTypeName and typeWeightName carry the
     * matching readable names.
     */
    @Expose
    @SerializedName("packType")
    private Integer packType = null;
    @Expose
    @SerializedName("typeWeight")
    private Integer typeWeight = null;
    @Expose
    @SerializedName("quantitySuggested")
    private Integer quantitySuggested = null;
    @Expose
    @SerializedName("packTypeName")
    private String packTypeName = null;
    @Expose
    @SerializedName("typeWeightName")
    private String typeWeightName = null;
    /**
     * pricePerPack is a String, so it is shown as received rather than computed from price and
     * weight.
     */
    @Expose
    @SerializedName("pricePerPack")
    private String pricePerPack = null;

    public final Double getWeight() {
        return this.weight;
    }

    public final Integer getPrice() {
        return this.price;
    }

    public final BigDecimal getVat() {
        return this.vat;
    }

    public final Integer getGrossPrice() {
        return this.grossPrice;
    }

    public final String getTypeWeightName() {
        return this.typeWeightName;
    }

    public final String getPackTypeName() {
        return this.packTypeName;
    }

    public final String getPricePerPack() {
        return this.pricePerPack;
    }
}
