// Stand-in for the sign-in SDK (a sign-in credential): only the members the app's code calls.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class k0_2 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<k0_2> CREATOR = new Parcelable.Creator<k0_2>() {
        @Override
        public k0_2 createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            parcel.setDataPosition(end);
            return new k0_2();
        }

        @Override
        public k0_2[] newArray(int size) {
            return new k0_2[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
