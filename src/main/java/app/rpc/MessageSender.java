package app.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends a Message to a remote binder; used by ServiceMessenger before API 21.
 */
public interface MessageSender extends IInterface {
    /**
     * The receiving side must check this same token, or it rejects the call.
     */
    String DESCRIPTOR = "app.rpc.MessageSender";

    void send(Message message) throws RemoteException;

    /**
     * Client side over a remote binder: one one-way call carrying the message.
     */
    final class Proxy implements MessageSender {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public void send(Message message) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // The 1 marks a non-null Message ahead of its fields, as generated binder stubs
                // expect.
                data.writeInt(1);
                message.writeToParcel(data, 0);
                // One-way, with a null reply: the call returns without waiting, and a failure on
                // the remote side is not reported back here.
                this.remote.transact(Binder.FIRST_CALL_TRANSACTION, data, null, Binder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }
    }
}
