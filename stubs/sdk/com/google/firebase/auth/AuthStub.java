// Stand-in for the sign-in SDK (the base that InternalAuthStub extends): only the members the app's code calls.
package com.google.firebase.auth;

public abstract class AuthStub {
}
