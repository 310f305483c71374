/*
 * Reads a SignedInUserParcel back from a Parcel, mapping field 1 to the user, field 2 to the
 * provider info and field 3 to the credential, the same ids SignedInUserParcel.writeToParcel uses.
 * Fields may arrive in any order, unknown ids are skipped, and any absent field stays null in the
 * result.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignedInUserCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        DefaultUser defaultUser = null;
        ProviderInfo providerInfo = null;
        com.google.firebase.auth.SignInCredential credential = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        credential = SafeParcelReader.createParcelable(parcel, header, com.google.firebase.auth.SignInCredential.CREATOR);
                    }
                } else {
                    providerInfo = SafeParcelReader.createParcelable(parcel, header, ProviderInfo.CREATOR);
                }
            } else {
                defaultUser = SafeParcelReader.createParcelable(parcel, header, DefaultUser.CREATOR);
            }
        }
        // Fails if reading stopped short of or past the end recorded in the header, which catches
        // a parcel whose sizes disagree.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignedInUserParcel(defaultUser, providerInfo, credential);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignedInUserParcel[size];
    }
}
