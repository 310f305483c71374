/*
 * Holds one selectable delivery period with a string id and a label, filled by deserialization. It
 * is read-only.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class DeliveryPeriod implements Serializable{
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("deliveryPeriod")
    private String deliveryPeriod;

    public final String getDeliveryPeriod() {
        return this.deliveryPeriod;
    }

    public final String getId() {
        return this.id;
    }


}
