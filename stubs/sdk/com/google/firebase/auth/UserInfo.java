// Stand-in for the sign-in SDK (a provider's user entry): only the members the app's code calls.
package com.google.firebase.auth;

public interface UserInfo {
    /** Provider id. */
    String getProviderId();
}
