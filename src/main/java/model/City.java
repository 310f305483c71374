/*
 * Holds a city with a string id, a name and a province, mapped through Gson. Only province can be
 * changed after creation.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class City implements Serializable {
    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getProvince() {
        return this.province;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    /**
     * The id is a String here, while several other models in this package use Integer ids.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The only field with a setter. It starts null until a payload or setProvince supplies it.
     */
    @Expose
    @SerializedName("province")
    private String province = null;
}
