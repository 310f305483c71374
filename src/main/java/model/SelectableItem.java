/*
 * Holds a selectable delivery option with an id typed as RegexPatterns.DeliveryType, a description
 * and an active flag, mapped through Gson. The no-argument and masked constructors delegate to the
 * three-argument one.
 */
package model;

import app.cart.RegexPatterns;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SelectableItem implements Serializable {

    /**
     * Gson must turn the "id" value into RegexPatterns.DeliveryType. A value it cannot map breaks
     * deserialization or leaves this field null.
     */
    @Expose
    @SerializedName("id")
    private RegexPatterns.DeliveryType id = null;

    public final RegexPatterns.DeliveryType getId() {
        return this.id;
    }

    @Expose
    @SerializedName("description")
    private String description = null;
    /**
     * Boxed Boolean, so it has three states: true, false and null when absent.
     */
    @Expose
    @SerializedName("active")
    private Boolean active = null;

    public SelectableItem() {
        // Mask 7 sets all three bits, so id, description and active start null.
        this(null, null, null, 7, null);
    }

    public SelectableItem(RegexPatterns.DeliveryType id, String description, Boolean active) {
        this.id = id;
        this.description = description;
        this.active = active;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public SelectableItem(RegexPatterns.DeliveryType id, String description, Boolean active, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2 and 4 map to id, description and active. For example, mask 6 keeps only id.
        this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : description, (mask & 4) != 0 ? null : active);
    }


}
