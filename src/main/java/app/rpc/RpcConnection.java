package app.rpc;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;

/**
 * The connection of a client to the service; once ended, every request pending on it fails.
 */
public final class RpcConnection {
    final RpcClient client;
    boolean connected = true;

    RpcConnection(RpcClient client) {
        this.client = client;
    }

    /**
     * Ends the connection (once) and fails the pending requests with IOException(message).
     */
    synchronized void disconnect(int code, String message) {
        // Later calls return here, so the pending requests are failed only once.
        if (!this.connected) {
            return;
        }
        this.connected = false;
        if (Log.isLoggable("Rpc", Log.DEBUG)) {
            Log.d("Rpc", "Disconnected: " + code + " " + message);
        }
        // One exception instance is shared by every pending request.
        IOException error = new IOException(message);
        synchronized (this.client.pending) {
            for (TaskCompletionSource<Bundle> source : this.client.pending.values()) {
                source.trySetException(error);
            }
            // Cleared, so a reply arriving after this finds no callback and is dropped.
            this.client.pending.clear();
        }
    }
}
