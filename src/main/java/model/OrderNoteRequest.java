/*
 * Builds a request that attaches a note to an order id. The no-argument and masked constructors
 * delegate to the two-argument one.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OrderNoteRequest extends BaseRequest {

    @Expose
    @SerializedName("idOrder")
    private String idOrder = null;
    @Expose
    @SerializedName("note")
    private String note = null;

    public OrderNoteRequest() {
        // Mask 3 is binary 11, so both idOrder and note start null.
        this(null, null, 3, null);
    }

    public OrderNoteRequest(String idOrder, String note) {
        this.idOrder = idOrder;
        this.note = note;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public OrderNoteRequest(String idOrder, String note, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls idOrder and bit 2 nulls note. For example, mask 2 keeps idOrder only.
        this((mask & 1) != 0 ? null : idOrder, (mask & 2) != 0 ? null : note);
    }
}
