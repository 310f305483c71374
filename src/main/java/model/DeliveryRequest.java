/*
 * Builds a delivery request from four string ids, one for the order and three for delivery
 * choices. The no-argument and masked constructors both end in the four-argument one.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeliveryRequest extends BaseRequest {

    /**
     * All four ids are Strings and default to null. Any of them can be left out by passing null or
     * by setting its mask bit.
     */
    @Expose
    @SerializedName("orderId")
    private String orderId = null;
    @Expose
    @SerializedName("deliveryPointId")
    private String deliveryPointId = null;
    @Expose
    @SerializedName("deliveryTimeId")
    private String deliveryTimeId = null;
    @Expose
    @SerializedName("homeDeliveryId")
    private String homeDeliveryId = null;

    public DeliveryRequest() {
        // 15 is binary 1111, one bit per argument, so all four fields end null.
        this(null, null, null, null, 15, null);
    }

    public DeliveryRequest(String orderId, String deliveryPointId, String deliveryTimeId, String homeDeliveryId) {
        this.orderId = orderId;
        this.deliveryPointId = deliveryPointId;
        this.deliveryTimeId = deliveryTimeId;
        this.homeDeliveryId = homeDeliveryId;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public DeliveryRequest(String orderId, String deliveryPointId, String deliveryTimeId, String homeDeliveryId, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4 and 8 map to orderId, deliveryPointId, deliveryTimeId and homeDeliveryId.
        // For example, mask 10 (8+2) keeps orderId and deliveryTimeId.
        this((mask & 1) != 0 ? null : orderId, (mask & 2) != 0 ? null : deliveryPointId,
                (mask & 4) != 0 ? null : deliveryTimeId, (mask & 8) != 0 ? null : homeDeliveryId);
    }


}
