// Stand-in for the sign-in SDK (its exception for a token that can't be read): only the members the app's code calls.
package com.google.android.gms.internal.firebase_auth_api;

public class InvalidTokenException extends Exception {
    public InvalidTokenException(String message) {
        super(message);
    }

    public InvalidTokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
