// Stand-in for the sign-in SDK (a token result): only the members the app's code calls.
package com.google.firebase.auth;

import java.util.Map;

/** A token and its claims. */
public class GetTokenResult {
    /**
     * Unlike Firebase's GetTokenResult, this stub has no getToken().
     */
    private final String token;
    private final Map<String, Object> claims;

    public GetTokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        this.claims = claims;
    }

    /** The claims. */
    public Map<String, Object> getClaims() {
        return claims;
    }

    /** The sign-in provider: "sign_in_provider" inside the "firebase" claim, or null. */
    public String getSignInProvider() {
        Object firebase = claims.get("firebase");
        return firebase instanceof Map ? (String) ((Map) firebase).get("sign_in_provider") : null;
    }
}
