package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.b0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's enrolled second factors, written as a typed list under field id 1.
 */
public final class EnrolledFactorList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<EnrolledFactorList> CREATOR = new Parcelable.Creator<EnrolledFactorList>() {
        @Override
        public EnrolledFactorList createFromParcel(Parcel parcel) {
            ArrayList<b0_2> factors = new ArrayList<>();
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    factors = SafeParcelReader.createTypedList(parcel, header, b0_2.CREATOR);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new EnrolledFactorList(factors);
        }

        @Override
        public EnrolledFactorList[] newArray(int size) {
            return new EnrolledFactorList[size];
        }
    };

    private final List<b0_2> factors;

    EnrolledFactorList(List<b0_2> factors) {
        this.factors = factors;
    }

    public final List<b0_2> W() {
        return this.factors;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, this.factors, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
