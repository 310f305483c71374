// Stand-in for the sign-in SDK (a user's multi-factor access): only the members the app's code calls.
package com.google.firebase.auth;

public abstract class MultiFactor {
}
