/*
 * Fails a pending task with IOException("TIMEOUT") when run, logging "No response" only if the
 * task had not already completed.
 */
package app.rpc;

import android.util.Log;

import java.io.IOException;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TimeoutRunnable implements Runnable {
    public final TaskCompletionSource<?> callback;

    public TimeoutRunnable(TaskCompletionSource<?> callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback.trySetException(new IOException("TIMEOUT"))) {
            Log.w("Rpc", "No response");
        }
    }
}
