package auth.internal;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Exposes the FirebaseAuth constructor inside this package.
 */
public final class InternalFirebaseAuth extends FirebaseAuth {
    public InternalFirebaseAuth(u5.e_2 firebaseApp, w6.b_2 internalTokenProvider) {
        super(firebaseApp, internalTokenProvider);
    }
}
