/*
 * Holds a customer profile mapped by Gson, with identity, contact, status and password-related
 * fields. Some fields have only getters, some only setters, and several have neither. Which
 * direction a field can flow depends on which accessors it has.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class Customer implements Serializable {

    /**
     * id, birthDay, address, dataRegistration, status and totalAmount have no accessors here.
     * Their values only travel through serialization.
     */
    @Expose
    @SerializedName("id")
    private Integer id = null;

    @Expose
    @SerializedName("birthDay")
    private String birthDay = null;
    @Expose
    @SerializedName("name")
    private String name = null;

    /**
     * linkDevice is read-only. It is filled only by deserialization.
     */
    public final String getLinkDevice() {
        return this.linkDevice;
    }

    @Expose
    @SerializedName("linkDevice")
    private String linkDevice = null;

    @Expose
    @SerializedName("surname")
    private String surname = null;
    @Expose
    @SerializedName("email")
    private String email = null;

    /**
     * password, confirmPassword and oldPassword have setters and no getters, so they can be set
     * for sending but not read back.
     */
    @Expose
    @SerializedName("password")
    private String password = null;

    public final String getEmail() {
        return this.email;
    }

    @Expose
    @SerializedName("address")
    private String address = null;

    public final void setPassword(String password) {
        this.password = password;
    }

    @Expose
    @SerializedName("mobile")
    private String mobile = null;

    @Expose
    @SerializedName("dataRegistration")
    private String dataRegistration = null;

    @Expose
    @SerializedName("status")
    private Integer status = null;

    public final String getMobile() {
        return this.mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Expose
    @SerializedName("totalAmount")
    private Integer totalAmount = null;

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * cityId is a String and read-only. City ids are strings in the City model too.
     */
    @Expose
    @SerializedName("cityId")
    private String cityId = null;

    public final String getCityId() {
        return this.cityId;
    }

    public final void setSurname(String surname) {
        this.surname = surname;
    }

    @Expose
    @SerializedName("confirmPassword")
    private String confirmPassword = null;

    @Expose
    @SerializedName("oldPassword")
    private String oldPassword = null;

    public final String getName() {
        return this.name;
    }

    public final void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public final String getSurname() {
        return this.surname;
    }

    public final void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public Customer() {
    }

}
