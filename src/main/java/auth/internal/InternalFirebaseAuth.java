/*
 * A final FirebaseAuth subclass whose only constructor passes the app and the internal token
 * provider straight to FirebaseAuth.
 */
package auth.internal;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.auth.FirebaseAuth;

public final class InternalFirebaseAuth extends FirebaseAuth {
    public InternalFirebaseAuth(FirebaseApp firebaseApp, Provider internalTokenProvider) {
        super(firebaseApp, internalTokenProvider);
    }
}
