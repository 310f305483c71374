/*
 * Builds a sign-up request with nine Gson-mapped fields: names, email, password, mobile, city id,
 * device type, a string map of extra params and a social flag. Every field has a getter and a
 * setter, so a caller can build the request with the constructor or fill it field by field. The
 * no-argument constructor goes through the masked one with every bit set, which leaves all nine
 * fields null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.HashMap;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SignUpRequest extends BaseRequest {
    @Expose
    @SerializedName("name")
    private String name = null;

    public final void setName(String name) {
        this.name = name;
    }

    @Expose
    @SerializedName("surname")
    private String surname = null;

    public final void setSurname(String surname) {
        this.surname = surname;
    }

    @Expose
    @SerializedName("email")
    private String email = null;

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    @Expose
    @SerializedName("password")
    private String password = null;

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getPassword() {
        return this.password;
    }

    @Expose
    @SerializedName("mobile")
    private String mobile = null;

    public final String getMobile() {
        return this.mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Expose
    @SerializedName("cityId")
    private String cityId = null;

    public final void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public final String getCityId() {
        return this.cityId;
    }

    /**
     * typeDevice is a boxed Integer, so leaving it unset sends it as null or leaves it out, not 0.
     */
    @Expose
    @SerializedName("typeDevice")
    private Integer typeDevice = null;

    public final void setTypeDevice(Integer typeDevice) {
        this.typeDevice = typeDevice;
    }

    public final Integer getTypeDevice() {
        return this.typeDevice;
    }

    /**
     * Holds the caller's map itself. setParams stores the reference and getParams returns it, so
     * later changes to the map show up in the request.
     */
    @Expose
    @SerializedName("params")
    private HashMap<String, String> params = null;
    public final String getSurname() {
        return this.surname;
    }

    public final void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public final HashMap<String, String> getParams() {
        return this.params;
    }

    /**
     * Kept as a String rather than a Boolean, so the value is passed through as text.
     */
    @Expose
    @SerializedName("isFromSocial")
    private String isFromSocial = null;

    public final String getIsFromSocial() {
        return this.isFromSocial;
    }

    public final void setIsFromSocial(String isFromSocial) {
        this.isFromSocial = isFromSocial;
    }

    public final String getName() {
        return this.name;
    }

    public SignUpRequest() {
        // 511 is 0x1FF, the nine lowest bits, one per constructor argument, so all nine fields end
        // null.
        this(null, null, null, null, null, null, null, null, null, 511, null);
    }

    /**
     * Assigns each argument directly, with no checks on email, password or mobile format.
     */
    public SignUpRequest(String name, String surname, String email, String password, String mobile, String cityId, Integer typeDevice, HashMap<String, String> params, String isFromSocial) {
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.password = password;
        this.mobile = mobile;
        this.cityId = cityId;
        this.typeDevice = typeDevice;
        this.params = params;
        this.isFromSocial = isFromSocial;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public SignUpRequest(String name, String surname, String email, String password, String mobile, String cityId, Integer typeDevice, HashMap<String, String> params, String isFromSocial, int mask, DefaultConstructorMarker marker) {
        // Bit n nulls the (n+1)th argument. For example, mask 0x108 nulls password and
        // isFromSocial. The last test is written inverted but has the same effect.
        this((mask & 1) != 0 ? null : name, (mask & 2) != 0 ? null : surname, (mask & 4) != 0 ? null : email,
                (mask & 8) != 0 ? null : password, (mask & 0x10) != 0 ? null : mobile,
                (mask & 0x20) != 0 ? null : cityId, (mask & 0x40) != 0 ? null : typeDevice,
                (mask & 0x80) != 0 ? null : params, (mask & 0x100) == 0 ? isFromSocial : null);
    }


}
