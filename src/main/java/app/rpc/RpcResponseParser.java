/*
 * Turns a finished task into its Bundle result, or logs the failure and throws an IOException with
 * message SERVICE_NOT_AVAILABLE, keeping the task's exception as the cause; one shared instance
 * serves every call.
 */
package app.rpc;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class RpcResponseParser implements Continuation {
    public static final RpcResponseParser INSTANCE = new RpcResponseParser();

    private RpcResponseParser() {
    }

    @Override
    public final Object then(Task task) throws IOException {
        if (task.isSuccessful()) {
            return (Bundle) task.getResult();
        }
        // The message is built only when debug logging is on for "Rpc".
        if (Log.isLoggable("Rpc", Log.DEBUG)) {
            String error = String.valueOf(task.getException());
            Log.d("Rpc", error.length() != 0 ? "Error making request: ".concat(error) : "Error making request: ");
        }
        // Every unsuccessful task ends here with the same message, including a cancelled one whose
        // exception, and so cause, is null.
        throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
    }
}
