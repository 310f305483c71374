// Stand-in for the sign-in SDK (Firebase Auth entry point): only the members the app's code calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per app, registered when it is built (or on the first getInstance). The current
 * user and the token answer are put in by the caller that plays the sign-in service.
 */
public class FirebaseAuth {
    private static final Map<String, FirebaseAuth> instances = new HashMap<>();

    private FirebaseUser currentUser;
    private Task<GetTokenResult> tokenAnswer;

    public FirebaseAuth(FirebaseApp firebaseApp, Provider internalTokenProvider) {
        synchronized (instances) {
            instances.put(firebaseApp.getName(), this);
        }
    }

    public static FirebaseAuth getInstance(FirebaseApp firebaseApp) {
        synchronized (instances) {
            FirebaseAuth auth = instances.get(firebaseApp.getName());
            return auth != null ? auth : new FirebaseAuth(firebaseApp, null);
        }
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(FirebaseUser user) {
        currentUser = user;
    }

    /** The user's token (forced refresh when the flag is set): the answer put in by the caller. */
    public Task<GetTokenResult> getAccessToken(boolean forceRefresh) {
        if (currentUser == null) {
            return Tasks.forException(new IllegalStateException("No signed-in user"));
        }
        // forceRefresh is ignored here, while Firebase fetches a new token when it is true.
        return tokenAnswer != null ? tokenAnswer : Tasks.forException(new IllegalStateException("No token answer"));
    }

    public void setTokenAnswer(Task<GetTokenResult> answer) {
        tokenAnswer = answer;
    }
}
