// Stand-in for the Facebook Login SDK's AccessToken: the token of the login result and the profile that came with it.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String token;
    /** What the Graph API answers for "me" with this token. */
    final JSONObject profile;

    AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }
}
