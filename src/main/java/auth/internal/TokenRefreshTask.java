/*
 * A Runnable that forces a fresh access token for the named app's current user and attaches a
 * listener that asks the manager to reschedule after a network failure. With no signed-in user, it
 * does nothing.
 */
package auth.internal;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

final class TokenRefreshTask implements Runnable {
    final TokenRefreshManager manager;
    private final String appName;

    TokenRefreshTask(TokenRefreshManager manager, String appName) {
        this.manager = manager;
        // A null or empty name is rejected here at construction, not later in run.
        this.appName = Preconditions.checkNotEmpty(appName);
    }

    @Override
    public final void run() {
        FirebaseAuth instance = FirebaseAuth.getInstance(FirebaseApp.getInstance(appName));
        if (instance.getCurrentUser() != null) {
            // true forces a server refresh even while the cached token is still valid.
            Task tokenTask = instance.getAccessToken(true);
            TokenRefreshManager.logger().v("Token refreshing started");
            tokenTask.addOnFailureListener(new TokenRefreshFailureListener(this));
        }
    }
}
