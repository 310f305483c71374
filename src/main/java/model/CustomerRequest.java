package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Wraps a single Customer under the "customer" key for sending. The other constructors delegate to
 * the one-argument form.
 */
public final class CustomerRequest extends BaseRequest {

    @Expose
    @SerializedName("customer")
    private Customer customer = null;

    public CustomerRequest() {
        // Mask 1 has the only bit set, so customer stays null.
        this(null, 1, null);
    }

    public CustomerRequest(Customer customer) {
        this.customer = customer;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public CustomerRequest(Customer customer, int mask, DefaultConstructorMarker marker) {
        // Bit 1 decides between null and the given customer.
        this((mask & 1) != 0 ? null : customer);
    }

}
