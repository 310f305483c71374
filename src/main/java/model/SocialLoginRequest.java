/*
 * Builds a social login request with an email and a social string. The no-argument and masked
 * constructors delegate to the two-argument one.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SocialLoginRequest extends BaseRequest {

    @Expose
    @SerializedName("email")
    private String email = null;

    @Expose
    @SerializedName("social")
    private String social = null;

    public SocialLoginRequest() {
        // Mask 3 sets both bits, so email and social start null.
        this(null, null, 3, null);
    }

    public SocialLoginRequest(String email, String social) {
        this.email = email;
        this.social = social;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public SocialLoginRequest(String email, String social, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls email and bit 2 nulls social.
        this((mask & 1) != 0 ? null : email, (mask & 2) != 0 ? null : social);
    }

}
