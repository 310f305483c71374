package auth.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.logging.Logger;
import com.google.firebase.FirebaseApp;

/**
 * Keeps one app's token fresh: after a refresh that failed on the network, TokenRefreshTask runs
 * again once RETRY_DELAY_MILLIS have passed.
 */
final class TokenRefreshManager {
    private static final Logger logger = new Logger("TokenRefresher", "FirebaseAuth:");

    /**
     * 30 000 ms, that is 30 seconds.
     */
    static final long RETRY_DELAY_MILLIS = 30_000L;

    /**
     * Bound to the main looper, so the retry runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final TokenRefreshTask refreshTask;

    TokenRefreshManager(FirebaseApp firebaseApp) {
        this.refreshTask = new TokenRefreshTask(this, firebaseApp.getName());
    }

    static Logger logger() {
        return logger;
    }

    void scheduleRefreshAfterFailure() {
        // Removing first keeps at most one retry pending; repeated failures push it 30 s past the
        // latest one.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, RETRY_DELAY_MILLIS);
    }
}
