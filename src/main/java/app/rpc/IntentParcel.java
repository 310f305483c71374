/*
 * Carries one Intent across a Parcel in SafeParcel form: writeToParcel stores it as field 1 inside
 * an object header, and IntentParcelCreator reads it back into a new instance.
 */
package app.rpc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class IntentParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IntentParcel> CREATOR = new IntentParcelCreator();
    Intent intent;

    public IntentParcel(Intent intent) {
        this.intent = intent;
    }

    public final Intent getIntent() {
        return this.intent;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position lets finishObjectHeader record the object's length once field 1 is
        // written, and the reader's end check depends on that length.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With false, a null intent writes no field at all, so the reader leaves its intent null.
        SafeParcelWriter.writeParcelable(parcel, 1, this.intent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
