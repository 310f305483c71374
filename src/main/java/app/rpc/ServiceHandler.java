/*
 * Passes each message arriving on the given Looper to RpcClient.handleIncoming along with the
 * owning client, so handling runs on that Looper's thread.
 */
package app.rpc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {
    final RpcClient owner;

    ServiceHandler(RpcClient client, Looper looper) {
        super(looper);
        this.owner = client;
    }

    @Override
    public final void handleMessage(Message message) {
        RpcClient.handleIncoming(this.owner, message);
    }
}
