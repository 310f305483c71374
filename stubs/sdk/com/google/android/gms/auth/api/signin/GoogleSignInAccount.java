// Stand-in for Google Sign-In's account (play-services-auth): the values of the sign-in result.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String idToken;
    private final String email;
    private final String givenName;
    private final String familyName;

    /**
     * Unlike the library, this withholds no ID token or e-mail when the options did not request
     * them.
     */
    GoogleSignInAccount(String idToken, String email, String givenName, String familyName) {
        this.idToken = idToken;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
