/*
 * Holds three fields and round-trips them as a safe parcel. writeToParcel writes ids 1 to 3, and
 * CREATOR reads the same ids back in any order into the three-argument constructor. Strings are
 * written only when not null, so a null provider id or raw user info comes back null.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The provider of the sign-in with its raw user data, and whether the user is new.
 */
public final class ProviderInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ProviderInfo> CREATOR = new Parcelable.Creator<ProviderInfo>() {
        @Override
        public ProviderInfo createFromParcel(Parcel parcel) {
            String providerId = null;
            String rawUserInfo = null;
            // Stays false if field 3 is absent.
            boolean newUser = false;
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        providerId = SafeParcelReader.createString(parcel, header);
                        break;
                    case 2:
                        rawUserInfo = SafeParcelReader.createString(parcel, header);
                        break;
                    case 3:
                        newUser = SafeParcelReader.readBoolean(parcel, header);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            // Throws unless reading stopped exactly at the object's end.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new ProviderInfo(providerId, rawUserInfo, newUser);
        }

        @Override
        public ProviderInfo[] newArray(int size) {
            return new ProviderInfo[size];
        }
    };

    private final String providerId;
    private final String rawUserInfo;
    private final boolean newUser;

    ProviderInfo(String providerId, String rawUserInfo, boolean newUser) {
        this.providerId = providerId;
        this.rawUserInfo = rawUserInfo;
        this.newUser = newUser;
    }

    /**
     * Only newUser is given here; the provider id and raw data stay null and so are left out of
     * the parcel.
     */
    ProviderInfo(boolean newUser) {
        this(null, null, newUser);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null string writes no field at all, while the boolean at field 3
        // is always written.
        SafeParcelWriter.writeString(parcel, 1, this.providerId, false);
        SafeParcelWriter.writeString(parcel, 2, this.rawUserInfo, false);
        SafeParcelWriter.writeBoolean(parcel, 3, this.newUser);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
