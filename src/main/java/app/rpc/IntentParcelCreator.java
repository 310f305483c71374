package app.rpc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads fields until the recorded end, keeps field 1 as the Intent and skips unknown ids; intent
 * stays null if absent.
 */
public final class IntentParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int u = SafeParcelReader.validateObjectHeader(parcel);
        Intent intent = null;
        while (parcel.dataPosition() < u) {
            int n = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(n) != 1) {
                SafeParcelReader.skipUnknownField(parcel, n);
            } else {
                intent = SafeParcelReader.createParcelable(parcel, n, Intent.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, u);
        return new IntentParcel(intent);
    }

    @Override
    public final Object[] newArray(int i) {
        return new IntentParcel[i];
    }
}
