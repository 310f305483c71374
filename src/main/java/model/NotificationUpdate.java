/*
 * Body of updateNotificationSetting: a setting's id and its new state, serialized under the keys
 * id and enabled; both values are boxed and may be null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Turns one notification setting on or off.
 */
public final class NotificationUpdate extends BaseRequest {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("enabled")
    private Boolean enabled;

    public NotificationUpdate(Integer id, Boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }
}
