/*
 * Runnable that, when run, disconnects the held connection with code 2 and the reason "Service
 * disconnected".
 */
package app.rpc;

public final class DisconnectRunnable implements Runnable {
    public final RpcConnection connection;

    public DisconnectRunnable(RpcConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        this.connection.disconnect(2, "Service disconnected");
    }
}
