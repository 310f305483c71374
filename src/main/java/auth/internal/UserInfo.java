/*
 * Holds one provider's profile values, all fixed at construction. It writes them as a safe parcel
 * whose ids follow the order of the fields, not the order of the constructor. CREATOR supplies a
 * UserInfoCreator for reading.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * One provider's entry for a user, written with field ids 1 to 8 that UserInfoCreator reads back.
 */
public final class UserInfo extends AbstractSafeParcelable implements com.google.firebase.auth.UserInfo {
    public static final Parcelable.Creator<UserInfo> CREATOR = new UserInfoCreator();

    private final String uid;
    private final String providerId;
    private final String displayName;
    private final String photoUrl;
    private final String email;
    private final String phoneNumber;
    private final boolean emailVerified;
    private final String rawUserInfo;

    /**
     * The parameter order differs from the field ids: email is third here but written as field 5,
     * and displayName is fifth here but field 3. Callers must therefore match arguments by name.
     */
    UserInfo(String uid, String providerId, String email, String photoUrl, String displayName, String phoneNumber, boolean emailVerified, String rawUserInfo) {
        this.uid = uid;
        this.providerId = providerId;
        this.email = email;
        this.photoUrl = photoUrl;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.emailVerified = emailVerified;
        this.rawUserInfo = rawUserInfo;
    }

    @Override
    public final String getProviderId() {
        return this.providerId;
    }

    public final String getUid() {
        return this.uid;
    }

    /** The provider's own user data as it answered it (JSON), or null. */
    public final String getRawUserInfo() {
        return this.rawUserInfo;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, null strings are left out of the parcel; emailVerified at field 7
        // is always written.
        SafeParcelWriter.writeString(parcel, 1, this.uid, false);
        SafeParcelWriter.writeString(parcel, 2, this.providerId, false);
        SafeParcelWriter.writeString(parcel, 3, this.displayName, false);
        SafeParcelWriter.writeString(parcel, 4, this.photoUrl, false);
        SafeParcelWriter.writeString(parcel, 5, this.email, false);
        SafeParcelWriter.writeString(parcel, 6, this.phoneNumber, false);
        SafeParcelWriter.writeBoolean(parcel, 7, this.emailVerified);
        SafeParcelWriter.writeString(parcel, 8, this.rawUserInfo, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
