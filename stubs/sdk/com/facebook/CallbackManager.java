// Stand-in for the Facebook Login SDK's CallbackManager: passes the login screen's result to the registered login callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public interface CallbackManager {
    /** Request code of the login screen (the SDK's CallbackManagerImpl.RequestCodeOffset.Login). */
    int LOGIN_REQUEST_CODE = 64206;

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }
    }

    /**
     * The result Intent carries the access token as "token" and the profile as the extras
     * "id", "name", "email", "first_name", "last_name"; without a token the login failed.
     */
    final class Impl implements CallbackManager {
        private FacebookCallback<LoginResult> loginCallback;

        public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
            loginCallback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
                return false;
            }
            String token = data != null ? data.getStringExtra("token") : null;
            if (resultCode == Activity.RESULT_CANCELED) {
                loginCallback.onCancel();
            } else if (token == null) {
                loginCallback.onError(new FacebookException("No access token in the login result"));
            } else {
                JSONObject profile = new JSONObject();
                try {
                    for (String field : new String[] {"id", "name", "email", "first_name", "last_name"}) {
                        if (data.getStringExtra(field) != null) {
                            profile.put(field, data.getStringExtra(field));
                        }
                    }
                } catch (JSONException e) {
                    loginCallback.onError(new FacebookException(e.toString()));
                    return true;
                }
                loginCallback.onSuccess(new LoginResult(new AccessToken(token, profile)));
            }
            return true;
        }
    }
}
