package auth.internal;

/**
 * The multi-factor side of a DefaultUser.
 */
final class UserAccessor extends com.google.firebase.auth.u_2 {
    UserAccessor(DefaultUser user) {
    }
}
