package auth.internal;

/**
 * Reschedules a refresh only for u5.k_2 failures; any other exception is ignored.
 */
final class TokenRefreshFailureListener implements o4.e_2 {
    final TokenRefreshTask refreshTask;

    TokenRefreshFailureListener(TokenRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public final void c(Exception exc) {
        if (exc instanceof u5.k_2) {
            TokenRefreshManager.logger().f("Failure to refresh token; scheduling refresh after failure");
            this.refreshTask.manager.scheduleRefreshAfterFailure();
        }
    }
}
