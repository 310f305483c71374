package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An interest offered at registration; its id is the key of SignUpRequest's params.
 */
public final class Interest {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    /** Whether the customer ticked it; kept on the app's side only. */
    private transient boolean checked;

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * The field is transient, so Gson neither reads nor writes it, and a freshly loaded list
     * always starts unticked.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }
}
