// Stand-in for Google Sign-In's client (play-services-auth): hands out the sign-in Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** The caller starts it for a result; the result Intent carries the account. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
