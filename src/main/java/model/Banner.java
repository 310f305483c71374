package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One image of a product; a Banner without a URL shows the shop logo.
 */
public final class Banner implements Serializable {
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Null when the answer carries no imageUrl; the shop logo is shown in its place.
     */
    public final String getImageUrl() {
        return this.imageUrl;
    }
}
