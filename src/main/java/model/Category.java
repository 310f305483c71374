/*
 * Holds a read-only category with an id, a name and an image string. There are no setters, so
 * these fields are filled only by deserialization.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class Category implements Serializable {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("img")
    private String img;

    public final Integer getId() {
        return this.id;
    }

    public final String getImg() {
        return this.img;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Leaves id, name and img null until deserialization assigns them.
     */
    public Category() {

    }
}
