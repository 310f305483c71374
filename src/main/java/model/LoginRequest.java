package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * E-mail login body; the password is sent as its MD5 hash.
 */
public final class LoginRequest extends BaseRequest {
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("password")
    private String password;

    /**
     * The password must already be its MD5 hash; the constructor stores it exactly as given.
     */
    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
