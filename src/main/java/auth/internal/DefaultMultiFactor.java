package auth.internal;

/**
 * The multi-factor side of a DefaultUser.
 */
final class DefaultMultiFactor extends com.google.firebase.auth.MultiFactor {
    /**
     * Keeps nothing of the user it is built for.
     */
    DefaultMultiFactor(DefaultUser user) {
    }
}
