/*
 * Failure callback that TokenRefreshTask attaches to its forced token fetch; it reaches the
 * refresh manager through the task's manager field.
 */
package auth.internal;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.FirebaseNetworkException;

/**
 * Reschedules a refresh only for FirebaseNetworkException failures; any other exception is ignored.
 */
final class TokenRefreshFailureListener implements OnFailureListener {
    /**
     * Kept only to reach the manager that owns the retry schedule.
     */
    final TokenRefreshTask refreshTask;

    TokenRefreshFailureListener(TokenRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public final void onFailure(Exception exc) {
        if (exc instanceof FirebaseNetworkException) {
            TokenRefreshManager.logger().v("Failure to refresh token; scheduling refresh after failure");
            this.refreshTask.manager.scheduleRefreshAfterFailure();
        }
    }
}
