// Stand-in for the sign-in SDK (the signed-in user type): only the members the app's code calls.
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.ej;

import java.util.List;

public abstract class p_2 extends AbstractSafeParcelable {
    /** Provider id. */
    public abstract String T();

    /** Multi-factor access. */
    public abstract u_2 W();

    /** Provider entries. */
    public abstract List<? extends e0_2> X();

    /** Tenant id. */
    public abstract String Y();

    /** User id. */
    public abstract String Z();

    /** Anonymous. */
    public abstract boolean a0();

    public abstract p_2 b0();

    /** Replaces the provider entries. */
    public abstract p_2 c0(List list);

    /** Token response. */
    public abstract ej d0();

    public abstract String e0();

    public abstract String f0();

    /** Provider ids. */
    public abstract List g0();

    public abstract void h0(ej response);

    /** Enrolled second factors. */
    public abstract void i0(List list);
}
