package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Lost-password body, carried through its three steps: the mobile number the code is sent to,
 * the phone shown as its destination, the MD5 of the PIN, then the new password twice (MD5).
 */
public final class LostInput extends BaseRequest {
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("pinHash")
    private String pinHash;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("confirmPassword")
    private String confirmPassword;

    public LostInput() {
        // Mask 31 (binary 11111) sets all five bits, so every field starts null.
        this(null, null, null, null, null, 31, null);
    }

    public LostInput(String mobile, String phone, String pinHash, String password, String confirmPassword) {
        this.mobile = mobile;
        this.phone = phone;
        this.pinHash = pinHash;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public LostInput(String mobile, String phone, String pinHash, String password, String confirmPassword, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 (bits 2 and 4) nulls phone and pinHash and keeps the other three.
        // The marker is never read; it only sets this signature apart.
        this((mask & 1) != 0 ? null : mobile, (mask & 2) != 0 ? null : phone, (mask & 4) != 0 ? null : pinHash,
                (mask & 8) != 0 ? null : password, (mask & 0x10) != 0 ? null : confirmPassword);
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final String getPhone() {
        return this.phone;
    }

    /**
     * Setter only: the PIN hash is sent to the server and never read back.
     */
    public final void setPinHash(String pinHash) {
        this.pinHash = pinHash;
    }

    public final String getPassword() {
        return this.password;
    }

    /**
     * Stored as given, so it must already be the MD5 hash, and likewise the confirmation.
     */
    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getConfirmPassword() {
        return this.confirmPassword;
    }

    public final void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
