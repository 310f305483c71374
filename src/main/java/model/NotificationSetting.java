package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification setting of the profile: its title and whether it is on.
 */
public final class NotificationSetting {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * A primitive, so a setting with "checked" absent reads as off.
     */
    @Expose
    @SerializedName("checked")
    private boolean checked;

    /**
     * The id that NotificationUpdate sends back to switch this setting.
     */
    public final Integer getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isChecked() {
        return this.checked;
    }
}
