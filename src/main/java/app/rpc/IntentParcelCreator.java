package app.rpc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import s3.b_2;

/**
 * Reads fields until the recorded end, keeps field 1 as the Intent and skips unknown ids; intent
 * stays null if absent.
 */
public final class IntentParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int u = b_2.u(parcel);
        Intent intent = null;
        while (parcel.dataPosition() < u) {
            int n = b_2.n(parcel);
            if (b_2.i(n) != 1) {
                b_2.t(parcel, n);
            } else {
                intent = b_2.c(parcel, n, Intent.CREATOR);
            }
        }
        b_2.h(parcel, u);
        return new IntentParcel(intent);
    }

    @Override
    public final Object[] newArray(int i) {
        return new IntentParcel[i];
    }
}
