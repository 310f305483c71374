// Stand-in for the sign-in SDK (a user's metadata type): only the members the app's code calls.
package com.google.firebase.auth;

public interface FirebaseUserMetadata {
}
