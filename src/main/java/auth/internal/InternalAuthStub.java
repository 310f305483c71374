/*
 * A final subclass of com.google.firebase.auth.AuthStub that adds no members of its own.
 */
package auth.internal;

public final class InternalAuthStub extends com.google.firebase.auth.AuthStub {
}
