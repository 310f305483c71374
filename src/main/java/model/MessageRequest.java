package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Message body with one text field.
 */
public final class MessageRequest extends BaseRequest {

    @Expose
    @SerializedName("body")
    private String body = null;

    public MessageRequest() {
        // Mask 1 leaves body null.
        this(null, 1, null);
    }

    public MessageRequest(String body) {
        this.body = body;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public MessageRequest(String body, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : body);
    }

}
