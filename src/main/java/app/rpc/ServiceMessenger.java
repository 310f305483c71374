/*
 * Wraps a binder so messages can be sent to it and the wrapper itself can be parcelled: on API 21
 * and above it uses a platform Messenger, below that a MessageSender proxy. Sending, equality,
 * hashing and parcelling all go through whichever of the two is set, and the last three compare or
 * write only the underlying binder.
 */
package app.rpc;

import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public final class ServiceMessenger implements Parcelable {
    public static final Parcelable.Creator<ServiceMessenger> CREATOR = new ServiceMessengerCreator();
    MessageSender compatBinder;
    Messenger messenger;

    /**
     * Exactly one of the two fields is set here, and every method relies on that by testing
     * messenger for null and otherwise using compatBinder.
     */
    public ServiceMessenger(IBinder iBinder) {
        if (Build.VERSION.SDK_INT >= 21) {
            this.messenger = new Messenger(iBinder);
        } else {
            this.compatBinder = new MessageSender.Proxy(iBinder);
        }
    }

    public final IBinder getBinder() {
        Messenger messenger = this.messenger;
        return messenger != null ? messenger.getBinder() : this.compatBinder.asBinder();
    }

    public final void send(Message message) throws RemoteException {
        Messenger messenger = this.messenger;
        if (messenger != null) {
            messenger.send(message);
        } else {
            this.compatBinder.send(message);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An object that is not a ServiceMessenger fails the cast and compares unequal; two
        // wrappers around the same binder compare equal.
        try {
            return getBinder().equals(((ServiceMessenger) obj).getBinder());
        } catch (ClassCastException unused) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return getBinder().hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Messenger messenger = this.messenger;
        parcel.writeStrongBinder(messenger != null ? messenger.getBinder() : this.compatBinder.asBinder());
    }
}
