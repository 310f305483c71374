/*
 * Holds one product line of a cart, with Gson-mapped ids, names, thumbnails, selling type,
 * quantity, prices, VAT and weight. The fourteen-argument constructor stores its arguments
 * unchanged. The masked constructor picks null or the given value for each argument, then
 * delegates to it. The no-argument constructor goes through the masked one with every bit set, so
 * every field starts null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.math.BigDecimal;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Classe che rappresenta ciascun prodotto nel carrello.
 */
public final class CartProduct implements Serializable {

    /**
     * productId, productName and name are three separate string fields, each under its own JSON
     * key. Setting one never fills the others.
     */
    @Expose
    @SerializedName("productId")
    private String productId;
    @Expose
    @SerializedName("productName")
    private String productName;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * thumbUrl and thumb are distinct keys. Only thumbUrl has a setter, and thumb is read-only.
     */
    @Expose
    @SerializedName("thumbUrl")
    private String thumbUrl;
    @Expose
    @SerializedName("thumb")
    private String thumb;
    @Expose
    @SerializedName("sellingTypeId")
    private Integer sellingTypeId = null;
    @Expose
    @SerializedName("quantity")
    private Integer quantity = null;
    /**
     * amount, grossPrice and price are Integers while vat is a BigDecimal. Any arithmetic that
     * mixes them needs an explicit conversion, and any of them may be null.
     */
    @Expose
    @SerializedName("amount")
    private Integer amount = null;
    @Expose
    @SerializedName("vat")
    private BigDecimal vat = null;
    @Expose
    @SerializedName("grossPrice")
    private Integer grossPrice = null;
    /**
     * Has a getter but no setter, so it is set only by the constructors or by deserialization.
     */
    @Expose
    @SerializedName("price")
    private Integer price = null;
    @Expose
    @SerializedName("packTypeName")
    private String packTypeName;
    @Expose
    @SerializedName("typeWeightName")
    private String typeWeightName;
    /**
     * A boxed Double, so it is null when absent. Unboxing it without a check throws.
     */
    @Expose
    @SerializedName("weight")
    private Double weight;

    public final Integer getAmount() {
        return this.amount;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getPrice() {
        return this.price;
    }

    public final String getProductName() {
        return this.productName;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final Integer getQuantity() {
        return this.quantity;
    }

    public final String getTypeWeightName() {
        return this.typeWeightName;
    }

    public final Double getWeight() {
        return this.weight;
    }

    public final Integer getGrossPrice() {
        return this.grossPrice;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final void setProductName(String productName) {
        this.productName = productName;
    }

    public CartProduct() {
        // 16383 is 0x3FFF, the fourteen lowest bits, one per argument. Every argument therefore
        // becomes null, which matches the nulls passed in.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, 16383, null);
    }

    public final void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public final String getPackTypeName() {
        return this.packTypeName;
    }

    public final void setAmount(Integer amount) {
        this.amount = amount;
    }

    public final void setSellingTypeId(Integer sellingTypeId) {
        this.sellingTypeId = sellingTypeId;
    }

    public final void setTypeWeightName(String typeWeightName) {
        this.typeWeightName = typeWeightName;
    }

    public final void setWeight(Double weight) {
        this.weight = weight;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final void setPackTypeName(String packTypeName) {
        this.packTypeName = packTypeName;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final void setVat(BigDecimal vat) {
        this.vat = vat;
    }

    public final void setGrossPrice(Integer grossPrice) {
        this.grossPrice = grossPrice;
    }

    public final BigDecimal getVat() {
        return this.vat;
    }

    public final String getThumb() {
        return this.thumb;
    }

    public final Integer getSellingTypeId() {
        return this.sellingTypeId;
    }

    /**
     * Stores each reference as given, with no copy and no check. A null here stays null in the
     * field.
     */
    public CartProduct(String productId, String productName, String name, String thumbUrl, String thumb, Integer sellingTypeId, Integer quantity, Integer amount, BigDecimal vat, Integer grossPrice, Integer price, String packTypeName, String typeWeightName, Double weight) {
        this.productId = productId;
        this.productName = productName;
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.thumb = thumb;
        this.sellingTypeId = sellingTypeId;
        this.quantity = quantity;
        this.amount = amount;
        this.vat = vat;
        this.grossPrice = grossPrice;
        this.price = price;
        this.packTypeName = packTypeName;
        this.typeWeightName = typeWeightName;
        this.weight = weight;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public CartProduct(String productId, String productName, String name, String thumbUrl, String thumb, Integer sellingTypeId, Integer quantity, Integer amount, BigDecimal vat, Integer grossPrice, Integer price, String packTypeName, String typeWeightName, Double weight, int mask, DefaultConstructorMarker marker) {
        // Bit n maps to the (n+1)th argument in order. For example, mask 0x2040 sets bits 0x40 and
        // 0x2000, so quantity and weight become null while the other arguments are kept. The last
        // test is written inverted but has the same effect.
        this((mask & 1) != 0 ? null : productId, (mask & 2) != 0 ? null : productName, (mask & 4) != 0 ? null : name,
                (mask & 8) != 0 ? null : thumbUrl, (mask & 0x10) != 0 ? null : thumb,
                (mask & 0x20) != 0 ? null : sellingTypeId, (mask & 0x40) != 0 ? null : quantity,
                (mask & 0x80) != 0 ? null : amount, (mask & 0x100) != 0 ? null : vat,
                (mask & 0x200) != 0 ? null : grossPrice, (mask & 0x400) != 0 ? null : price,
                (mask & 0x800) != 0 ? null : packTypeName, (mask & 0x1000) != 0 ? null : typeWeightName,
                (mask & 0x2000) == 0 ? weight : null);
    }


}
