package app.rpc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper whose only field, the Intent, is written under field id 1.
 */
public final class IntentParcel extends s3.a_2 {
    public static final Parcelable.Creator<IntentParcel> CREATOR = new IntentParcelCreator();
    Intent intent;

    public IntentParcel(Intent intent) {
        this.intent = intent;
    }

    public final Intent getIntent() {
        return this.intent;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int a = s3.c_2.a(parcel);
        s3.c_2.m(parcel, 1, this.intent, i, false);
        s3.c_2.b(parcel, a);
    }
}
