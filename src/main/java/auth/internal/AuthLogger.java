/*
 * Lazily creates an AuthLogger on the first getInstance call and keeps it in a static field, so
 * later calls return that same object.
 */
package auth.internal;

public final class AuthLogger {
    private static AuthLogger instance;

    private AuthLogger() {
    }

    public static AuthLogger getInstance() {
        AuthLogger authLogger = instance;
        if (authLogger != null) {
            return authLogger;
        }
        AuthLogger authLogger2 = new AuthLogger();
        instance = authLogger2;
        return authLogger2;
    }
}
