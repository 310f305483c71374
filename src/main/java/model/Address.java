/*
 * Holds one address as a Gson-mapped bean, with a nested City and plain string parts such as
 * province, zip code, house number and doorbell name. Most fields have a getter and a setter.
 * primary can only be written and addressId can only be read, so these two reach the object only
 * through deserialization or the one setter.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class Address implements Serializable {
    /**
     * Has a setter but no getter here. Once set, it only leaves the object through serialization.
     */
    @Expose
    @SerializedName("primary")
    private Boolean primary = null;

    /**
     * The JSON key is "citta", not the field name. The key must keep matching the payload even if
     * the field is renamed.
     */
    @Expose
    @SerializedName("citta")
    private City city = null;

    @Expose
    @SerializedName("province")
    private String province = null;

    @Expose
    @SerializedName("deliveryAddress")
    private String deliveryAddress = null;

    public final City getCity() {
        return this.city;
    }

    public final void setCity(City city) {
        this.city = city;
    }

    public final String getProvince() {
        return this.province;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    @Expose
    @SerializedName("zipCode")
    private String zipCode = null;

    public final String getZipCode() {
        return this.zipCode;
    }

    public final void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Expose
    @SerializedName("houseNumber")
    private String houseNumber = null;

    public final String getHouseNumber() {
        return this.houseNumber;
    }

    public final void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    @Expose
    @SerializedName("deliveryAddressOptional")
    private String deliveryAddressOptional = null;

    public final String getDeliveryAddressOptional() {
        return this.deliveryAddressOptional;
    }

    public final void setDeliveryAddressOptional(String deliveryAddressOptional) {
        this.deliveryAddressOptional = deliveryAddressOptional;
    }

    /**
     * Exposed only through getId and has no setter, so its value comes only from deserialization.
     */
    @Expose
    @SerializedName("addressId")
    private Integer addressId = null;

    public final String getDeliveryAddress() {
        return this.deliveryAddress;
    }

    public final void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    @Expose
    @SerializedName("doorBellName")
    private String doorBellName = null;

    public final String getDoorBellName() {
        return this.doorBellName;
    }

    /**
     * Returns addressId, the field mapped to the "addressId" key. It is null until a payload
     * supplies it.
     */
    public final Integer getId() {
        return this.addressId;
    }

    public final void setDoorBellName(String doorBellName) {
        this.doorBellName = doorBellName;
    }

    public final void setPrimary(Boolean primary) {
        this.primary = primary;
    }
}
