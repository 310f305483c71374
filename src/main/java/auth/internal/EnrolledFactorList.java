/*
 * Wraps a list of phone factors and writes it as a safe parcel with one field. CREATOR reads it
 * back, taking field 1 and skipping any other id. getFactors hands out the stored list itself, not
 * a copy.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's enrolled second factors, written as a typed list under field id 1.
 */
public final class EnrolledFactorList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<EnrolledFactorList> CREATOR = new Parcelable.Creator<EnrolledFactorList>() {
        @Override
        public EnrolledFactorList createFromParcel(Parcel parcel) {
            // Starts empty, so a parcel without field 1 gives an empty list.
            ArrayList<PhoneMultiFactorInfo> factors = new ArrayList<>();
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    factors = SafeParcelReader.createTypedList(parcel, header, PhoneMultiFactorInfo.CREATOR);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Throws unless reading stopped exactly at the object's end.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new EnrolledFactorList(factors);
        }

        @Override
        public EnrolledFactorList[] newArray(int size) {
            return new EnrolledFactorList[size];
        }
    };

    private final List<PhoneMultiFactorInfo> factors;

    EnrolledFactorList(List<PhoneMultiFactorInfo> factors) {
        this.factors = factors;
    }

    public final List<PhoneMultiFactorInfo> getFactors() {
        return this.factors;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null list writes no field, which reading turns into the empty
        // list.
        SafeParcelWriter.writeTypedList(parcel, 1, this.factors, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
