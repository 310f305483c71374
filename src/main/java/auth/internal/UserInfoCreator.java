package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserInfo from numbered fields; missing strings stay null and the flag defaults to
 * false.
 */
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
        boolean flag = false;
        int end = s3.b_2.u(parcel);
        while (parcel.dataPosition() < end) {
            int header = s3.b_2.n(parcel);
            switch (s3.b_2.i(header)) {
                case 1:
                    value1 = s3.b_2.d(parcel, header);
                    break;
                case 2:
                    value2 = s3.b_2.d(parcel, header);
                    break;
                case 3:
                    value3 = s3.b_2.d(parcel, header);
                    break;
                case 4:
                    value4 = s3.b_2.d(parcel, header);
                    break;
                case 5:
                    value5 = s3.b_2.d(parcel, header);
                    break;
                case 6:
                    value6 = s3.b_2.d(parcel, header);
                    break;
                case 7:
                    flag = s3.b_2.j(parcel, header);
                    break;
                case 8:
                    value8 = s3.b_2.d(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped so added fields do not break older readers.
                    s3.b_2.t(parcel, header);
                    break;
            }
        }
        s3.b_2.h(parcel, end);
        // Constructor order differs from the parcel field ids
        return new UserInfo(value1, value2, value5, value4, value3, value6, flag, value8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserInfo[size];
    }
}
