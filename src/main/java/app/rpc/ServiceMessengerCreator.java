package app.rpc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ServiceMessenger from the binder it wrote; null if no binder was written.
 */
final class ServiceMessengerCreator implements Parcelable.Creator<ServiceMessenger> {
    @Override
    public final ServiceMessenger createFromParcel(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        // Returns null, not a messenger, when the parcel carried a null binder.
        return binder != null ? new ServiceMessenger(binder) : null;
    }

    @Override
    public final ServiceMessenger[] newArray(int size) {
        // The slots start as null.
        return new ServiceMessenger[size];
    }
}
