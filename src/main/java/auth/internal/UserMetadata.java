/*
 * Reads and writes a user metadata record in the SafeParcel format. writeToParcel writes only an
 * empty object header. CREATOR reads such an object back by skipping each field it finds, so no
 * instance carries data.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A user's metadata; nothing reads its content, so it is written as an empty object.
 */
public final class UserMetadata extends AbstractSafeParcelable implements com.google.firebase.auth.FirebaseUserMetadata {
    public static final Parcelable.Creator<UserMetadata> CREATOR = new Parcelable.Creator<UserMetadata>() {
        @Override
        public UserMetadata createFromParcel(Parcel parcel) {
            // validateObjectHeader reads the header and answers the position where the object
            // ends; the loop below stops at that position.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
            }
            // Rejects a parcel whose read position does not land exactly on that end.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new UserMetadata();
        }

        @Override
        public UserMetadata[] newArray(int size) {
            return new UserMetadata[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
