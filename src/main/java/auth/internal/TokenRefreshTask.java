package auth.internal;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Forces a token refresh for the named app, and only when that app has a current user.
 */
final class TokenRefreshTask implements Runnable {
    final TokenRefreshManager manager;
    private final String appName;

    TokenRefreshTask(TokenRefreshManager manager, String appName) {
        this.manager = manager;
        // The app name must be non-empty; the instance is looked up again on every run.
        this.appName = com.google.android.gms.common.internal.h_2.f(appName);
    }

    @Override
    public final void run() {
        FirebaseAuth instance = FirebaseAuth.getInstance(u5.e_2.m(appName));
        if (instance.c() != null) {
            o4.i_2 tokenTask = instance.a(true);
            TokenRefreshManager.logger().f("Token refreshing started");
            // Success needs no handling; only failure triggers rescheduling.
            tokenTask.e(new TokenRefreshFailureListener(this));
        }
    }
}
