/*
 * Builds a request carrying only an order id under the "idOrder" key. The other constructors
 * delegate to the one-argument form.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OrderIdRequest extends BaseRequest {

    @Expose
    @SerializedName("idOrder")
    private String idOrder = null;

    public OrderIdRequest() {
        // Mask 1 sets the only bit, so idOrder stays null.
        this(null, 1, null);
    }

    public OrderIdRequest(String idOrder) {
        this.idOrder = idOrder;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public OrderIdRequest(String idOrder, int mask, DefaultConstructorMarker marker) {
        // Bit 1 decides whether idOrder is null or the given value.
        this((mask & 1) != 0 ? null : idOrder);
    }

}
