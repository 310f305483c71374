package app.rpc;

import android.util.Log;

import java.io.IOException;

import o4.j_2;

/**
 * Fails the pending task with a TIMEOUT error; the warning is logged only if this call set the
 * result.
 */
public final class TimeoutRunnable implements Runnable {
    public final j_2 callback;

    public TimeoutRunnable(j_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback.d(new IOException("TIMEOUT"))) {
            Log.w("Rpc", "No response");
        }
    }
}
