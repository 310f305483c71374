/*
 * Holds a catalog product filled by deserialization, with ids, descriptions, default measure and
 * amount, VAT, image links, selling types and image banners. Only some fields have getters, and
 * there are no setters. The rest pass through serialization untouched. Each field starts null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public final class Product implements Serializable {

    /**
     * id, idProduct and productId are three separate keys. Two are Integers and one is a String.
     * Only id has a getter.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("idProduct")
    private Integer idProduct;

    @Expose
    @SerializedName("productId")
    private String productId;
    @Expose
    @SerializedName("description")
    private String description = null;
    @Expose
    @SerializedName("defaultMeasure")
    private String defaultMeasure = null;
    /**
     * defaultAmount, defaultMeasure and defaultDiscount are Strings, so any numeric use needs
     * parsing.
     */
    @Expose
    @SerializedName("defaultAmount")
    private String defaultAmount = null;
    @Expose
    @SerializedName("defaultDiscount")
    private String defaultDiscount = null;
    /**
     * A boxed Integer. It is null when the payload omits "limit".
     */
    @Expose
    @SerializedName("limit")
    private Integer limit = null;
    @Expose
    @SerializedName("type")
    private Integer type = null;
    @Expose
    @SerializedName("quantity")
    private Integer quantity = null;
    @Expose
    @SerializedName("vat")
    private BigDecimal vat = null;
    @Expose
    @SerializedName("urlImage")
    private String urlImage = null;
    @Expose
    @SerializedName("urlThumbnails")
    private String urlThumbnails = null;
    /**
     * Each entry is a SellingType giving one way to sell the product. The getter returns this same
     * list.
     */
    @Expose
    @SerializedName("sellingTypes")
    private ArrayList<SellingType> sellingTypes = null;

    public final String getDefaultMeasure() {
        return this.defaultMeasure;
    }
    @Expose
    @SerializedName("idCategory")
    private Integer idCategory = null;

    @Expose
    @SerializedName("expired")
    private String expired = null;

    /**
     * sellingTypeId, idCategory, expired, type, quantity and vat have no getters here.
     */
    @Expose
    @SerializedName("sellingTypeId")
    private Integer sellingTypeId = null;

    public final Integer getId() {
        return this.id;
    }

    @Expose
    @SerializedName("descriptionPromo")
    private String descriptionPromo = null;
    @Expose
    @SerializedName("name")
    private String name = null;
    @Expose
    @SerializedName("shortDescription")
    private String shortDescription = null;

    public final ArrayList<Banner> getImages() {
        return this.images;
    }

    public final Integer getLimit() {
        return this.limit;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * The images are Banner objects, separate from the urlImage and urlThumbnails strings.
     */
    @Expose
    @SerializedName("images")
    private ArrayList<Banner> images = null;

    public final String getDefaultAmount() {
        return this.defaultAmount;
    }

    public final ArrayList<SellingType> getSellingTypes() {
        return this.sellingTypes;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getUrlThumbnails() {
        return this.urlThumbnails;
    }

    public final String getShortDescription() {
        return this.shortDescription;
    }

    /**
     * The field initializers still run, so every field starts null before deserialization.
     */
    public Product() {
    }
}
