/*
 * Rebuilds a UserInfo from a SafeParcel: each field id 1 to 8 fills one local (id 7 as a boolean,
 * the others as strings), and the constructor runs once all fields are read. Unknown ids are
 * skipped, and a missing field stays null, or false for the flag.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String value1 = null;
        String value2 = null;
        String value5 = null;
        String value4 = null;
        String value3 = null;
        String value6 = null;
        String value8 = null;
        // Stays false when field 7 is absent.
        boolean flag = false;
        // Returns the end position of this object; the loop reads headers until the parcel
        // position reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Fields can arrive in any order because the switch keys on the id, not on the
            // position.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    value1 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    value2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    value3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    value4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    value5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    value6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    value8 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order differs from the parcel field ids
        return new UserInfo(value1, value2, value5, value4, value3, value6, flag, value8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserInfo[size];
    }
}
