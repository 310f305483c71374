package app.rpc;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public final class RpcResponseParser implements o4.a_2 {
    public static final RpcResponseParser INSTANCE = new RpcResponseParser();

    private RpcResponseParser() {
    }

    /**
     * Returns the result Bundle of a successful task; otherwise wraps the task's exception.
     */
    @Override
    public final Object a(o4.i_2 task) throws IOException {
        if (task.o()) {
            return (Bundle) task.k();
        }
        // 3 is Log.DEBUG, so the message is built only when debug logging is on for "Rpc".
        if (Log.isLoggable("Rpc", 3)) {
            String valueOf = String.valueOf(task.j());
            Log.d("Rpc", valueOf.length() != 0 ? "Error making request: ".concat(valueOf) : "Error making request: ");
        }
        Exception j = task.j();
        throw new IOException("SERVICE_NOT_AVAILABLE", j);
    }
}
