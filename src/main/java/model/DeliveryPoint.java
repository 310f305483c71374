/*
 * Gson and Java-serializable model of a point from the delivery-points answer, also nested in an
 * OrderSummary. Every field except deliveryTime is read-only. deliveryTime has a setter and no
 * getter, so the app sets it and it is read back only when the object is serialized.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A delivery round or shop pickup point, with the date it runs and its state. Status "0" marks it
 * as expired; available false marks it as full.
 */
public final class DeliveryPoint implements Serializable {
    /**
     * Boxed id, so it is null when the answer lacks it.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("province")
    private String province;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("reference")
    private String reference;
    @Expose
    @SerializedName("note")
    private String note;
    @Expose
    @SerializedName("openingHours")
    private String openingHours;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Boxed, so it is null when the key is missing; a check on it must handle null separately from
     * false.
     */
    @Expose
    @SerializedName("available")
    private Boolean available;
    /**
     * Primitive, so an answer without the pickup key leaves it false.
     */
    @Expose
    @SerializedName("pickup")
    private boolean pickup;
    /**
     * Exposed like the other fields, so a value set by the app goes out when the object is
     * serialized.
     */
    @Expose
    @SerializedName("deliveryTime")
    private String deliveryTime;

    public final Integer getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getProvince() {
        return this.province;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getReference() {
        return this.reference;
    }

    public final String getNote() {
        return this.note;
    }

    public final String getOpeningHours() {
        return this.openingHours;
    }

    public final String getStatus() {
        return this.status;
    }

    public final Boolean getAvailable() {
        return this.available;
    }

    public final boolean isPickup() {
        return this.pickup;
    }

    public final void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
