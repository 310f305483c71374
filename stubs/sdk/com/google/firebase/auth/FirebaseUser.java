// Stand-in for the sign-in SDK (the signed-in user type): only the members the app's code calls.
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.TokenResponse;

import java.util.List;

public abstract class FirebaseUser extends AbstractSafeParcelable {
    /** Provider id. */
    public abstract String getProviderId();

    /** Multi-factor access. */
    public abstract MultiFactor getMultiFactor();

    /** Provider entries. */
    public abstract List<? extends UserInfo> getProviderData();

    /** Tenant id. */
    public abstract String getTenantId();

    /** User id. */
    public abstract String getUid();

    /** Anonymous. */
    public abstract boolean isAnonymous();

    public abstract FirebaseUser clearAnonymous();

    /** Replaces the provider entries. */
    public abstract FirebaseUser setProviderData(List list);

    /** Token response. */
    public abstract TokenResponse getTokenResponse();

    public abstract String getIdToken();

    public abstract String getRefreshToken();

    /** Provider ids. */
    public abstract List getProviderIds();

    public abstract void setTokenResponse(TokenResponse response);

    /** Enrolled second factors. */
    public abstract void setMultiFactorInfo(List list);
}
