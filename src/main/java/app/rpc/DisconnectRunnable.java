package app.rpc;

/**
 * Closes the connection with code 2 when the service drops.
 */
public final class DisconnectRunnable implements Runnable {
    public final RpcConnection receiver;

    public DisconnectRunnable(RpcConnection connection) {
        this.receiver = connection;
    }

    @Override
    public final void run() {
        this.receiver.disconnect(2, "Service disconnected");
    }
}
