// Stand-in for the sign-in SDK (its exception for a token that can't be read): only the members the app's code calls.
package com.google.android.gms.internal.firebase_auth_api;

public class te extends Exception {
    public te(String message) {
        super(message);
    }

    public te(String message, Throwable cause) {
        super(message, cause);
    }
}
