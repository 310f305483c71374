/*
 * Walks a safe-parcel object's fields from its header to its end, matching each field id to one
 * constructor argument of DefaultUser. Fields may come in any order, and a field that isn't
 * present keeps its starting value. The twelve collected values go to the DefaultUser constructor
 * in field id order.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.TokenResponse;

import java.util.List;

/**
 * Reads back fields 1 to 12 of DefaultUser.writeToParcel; unknown ids are skipped.
 */
public final class DefaultUserCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        TokenResponse response = null;
        UserInfo primaryInfo = null;
        String appName = null;
        String className = null;
        // Raw lists: field 5 is read with UserInfo.CREATOR and field 6 as strings, but both are
        // held untyped.
        List providerUserInfos = null;
        List providerIds = null;
        String version = null;
        // A Boolean object, so a missing field 8 stays null rather than false, unlike newUser at
        // field 10.
        Boolean anonymous = null;
        UserMetadata metadata = null;
        boolean newUser = false;
        com.google.firebase.auth.SignInCredential credential = null;
        EnrolledFactorList multiFactor = null;
        // Returns the position where this object's fields end; the loop reads headers until it
        // gets there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            // Each header carries a field id and size; getFieldId picks out the id, and the chosen
            // reader consumes exactly that field.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    response = SafeParcelReader.createParcelable(parcel, header, TokenResponse.CREATOR);
                    break;
                case 2:
                    primaryInfo = SafeParcelReader.createParcelable(parcel, header, UserInfo.CREATOR);
                    break;
                case 3:
                    appName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    className = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    providerUserInfos = SafeParcelReader.createTypedList(parcel, header, UserInfo.CREATOR);
                    break;
                case 6:
                    providerIds = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 7:
                    version = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    anonymous = SafeParcelReader.readBooleanObject(parcel, header);
                    break;
                case 9:
                    metadata = SafeParcelReader.createParcelable(parcel, header, UserMetadata.CREATOR);
                    break;
                case 10:
                    newUser = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    credential = SafeParcelReader.createParcelable(parcel, header, com.google.firebase.auth.SignInCredential.CREATOR);
                    break;
                case 12:
                    multiFactor = SafeParcelReader.createParcelable(parcel, header, EnrolledFactorList.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws unless reading stopped exactly at the end the header gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DefaultUser(response, primaryInfo, appName, className, providerUserInfos, providerIds, version, anonymous, metadata, newUser, credential, multiFactor);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed DefaultUser[] although the raw Creator's signature returns Object[].
        return new DefaultUser[size];
    }
}
