/*
 * Holds delivery cost data from a payload. fee and deliveryGross are readable Doubles, and info is
 * a string with no getter.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class DeliveryCost implements Serializable {
    @Expose
    @SerializedName("info")
    private String info;

    @Expose
    @SerializedName("fee")
    private Double fee;

    @Expose
    @SerializedName("deliveryGross")
    private Double deliveryGross;

    /**
     * The boxed Double may be null when the key is absent.
     */
    public final Double getDeliveryGross() {
        return this.deliveryGross;
    }

    public final Double getFee() {
        return this.fee;
    }
}
