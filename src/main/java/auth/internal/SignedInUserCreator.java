package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignedInUserCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // End offset of this object; fields are read until the parcel position reaches it.
        int end = s3.b_2.u(parcel);
        DefaultUser defaultUser = null;
        ProviderInfo providerInfo = null;
        com.google.firebase.auth.k0_2 credential = null;
        while (parcel.dataPosition() < end) {
            int header = s3.b_2.n(parcel);
            int fieldId = s3.b_2.i(header);
            // Unknown field ids are skipped rather than rejected, so newer writers with extra
            // fields still parse.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        s3.b_2.t(parcel, header);
                    } else {
                        credential = s3.b_2.c(parcel, header, com.google.firebase.auth.k0_2.CREATOR);
                    }
                } else {
                    providerInfo = s3.b_2.c(parcel, header, ProviderInfo.CREATOR);
                }
            } else {
                defaultUser = s3.b_2.c(parcel, header, DefaultUser.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the recorded end.
        s3.b_2.h(parcel, end);
        return new SignedInUserParcel(defaultUser, providerInfo, credential);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignedInUserParcel[size];
    }
}
