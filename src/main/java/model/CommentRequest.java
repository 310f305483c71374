/*
 * Builds the request body for a comment on an order, carrying the comment text, the order id and
 * an Integer value under Gson keys. The no-argument and masked constructors both delegate to the
 * three-argument one.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CommentRequest extends BaseRequest {

    @Expose
    @SerializedName("comment")
    private String comment = null;
    @Expose
    @SerializedName("idOrder")
    private String idOrder = null;
    @Expose
    @SerializedName("value")
    private Integer value = null;

    public CommentRequest() {
        // Mask 7 is binary 111, one bit per argument, so all three fields stay null.
        this(null, null, null, 7, null);
    }

    public CommentRequest(String comment, String idOrder, Integer value) {
        this.comment = comment;
        this.idOrder = idOrder;
        this.value = value;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public CommentRequest(String comment, String idOrder, Integer value, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls comment, bit 2 nulls idOrder and bit 4 nulls value. For example, mask 4
        // keeps comment and idOrder.
        this((mask & 1) != 0 ? null : comment, (mask & 2) != 0 ? null : idOrder, (mask & 4) != 0 ? null : value);
    }

}
