package app.rpc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the pending requests by id until a reply message answers them.
 */
public final class RpcClient {
    /** Extra of the reply Intent naming the request it answers. */
    static final String EXTRA_ID = "rpc_id";
    /**
     * Every access locks this map, since replies and disconnects can arrive on different threads.
     */
    final Map<String, TaskCompletionSource<Bundle>> pending = new HashMap<>();

    /**
     * The reply's obj is an Intent: its id extra picks the pending request, its extras are the result.
     */
    static void handleIncoming(RpcClient client, Message message) {
        if (!(message.obj instanceof Intent)) {
            Log.w("Rpc", "Dropping invalid message");
            return;
        }
        Intent intent = (Intent) message.obj;
        String id = intent.getStringExtra(EXTRA_ID);
        TaskCompletionSource<Bundle> source;
        synchronized (client.pending) {
            // Removed under the lock, so a reply completes its request at most once. A repeated or
            // late reply finds nothing and is only logged.
            source = client.pending.remove(id);
        }
        if (source == null) {
            Log.w("Rpc", "Missing callback for " + id);
            return;
        }
        Bundle extras = intent.getExtras();
        // The result is never null. trySetResult leaves a task that disconnect already failed
        // unchanged.
        source.trySetResult(extras != null ? extras : new Bundle());
    }
}
