/*
 * Bundles a DefaultUser with its provider info and sign-in credential so the three travel through
 * a Parcel together as fields 1 to 3, which SignedInUserCreator reads back. The public constructor
 * derives the provider info and credential from the user, while the package constructor stores
 * already-read values unchanged.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public final class SignedInUserParcel implements SafeParcelable {
    public static final Parcelable.Creator<SignedInUserParcel> CREATOR = new SignedInUserCreator();

    private DefaultUser user;

    private ProviderInfo providerInfo;

    private com.google.firebase.auth.SignInCredential credential;

    public SignedInUserParcel(DefaultUser user) {
        // A null user fails here, before the provider list is read.
        this.user = Preconditions.checkNotNull(user);
        List<UserInfo> providerData = this.user.getProviderUserInfos();
        providerInfo = null;
        // The last provider entry carrying raw user info wins
        for (int i = 0; i < providerData.size(); i++) {
            if (!TextUtils.isEmpty(providerData.get(i).getRawUserInfo())) {
                providerInfo = new ProviderInfo(providerData.get(i).getProviderId(), providerData.get(i).getRawUserInfo(), user.isNewUser());
            }
        }
        // When no entry carries raw user info, the provider info keeps only the new-user flag.
        if (providerInfo == null) {
            providerInfo = new ProviderInfo(user.isNewUser());
        }
        // The credential is taken once at construction, so a later setCredential on the user does
        // not change this field.
        credential = user.getCredential();
    }

    /**
     * Used when reading a parcel; an argument is null when its field was missing.
     */
    SignedInUserParcel(DefaultUser user, ProviderInfo providerInfo, com.google.firebase.auth.SignInCredential credential) {
        this.user = user;
        this.providerInfo = providerInfo;
        this.credential = credential;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeParcelable(out, 1, user, flags, false);
        SafeParcelWriter.writeParcelable(out, 2, providerInfo, flags, false);
        SafeParcelWriter.writeParcelable(out, 3, credential, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
