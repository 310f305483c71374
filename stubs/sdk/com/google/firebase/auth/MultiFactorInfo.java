// Stand-in for the sign-in SDK (an enrolled second factor): only the members the app's code calls.
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class MultiFactorInfo extends AbstractSafeParcelable {
}
