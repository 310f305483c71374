/*
 * Handles Firebase Cloud Messaging callbacks: each incoming data message becomes a notification,
 * and each refreshed registration token is saved. onMessageReceived takes body, title, url and
 * idMessage from the data payload and hands them to showNotification together with the fixed
 * action string. onNewToken writes the token to the debug log and stores it through
 * putEncodedPreference under a fixed key.
 */
package com.torteria.als.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.cart.CartUtilsKt;

public final class MyFcmListenerService extends FirebaseMessagingService {
    private static final String ACTION = "MyFcmListenerService";
    private static final String SHARED_PREF_FIREBASE_TOKEN = "SHARED_PREF_FIREBASE_TOKEN";

    static {
        new Companion(null);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
        Map data = remoteMessage.getData();
        Intrinsics.checkNotNullExpressionValue(data, "remoteMessage.data");
        // A key that is missing from the payload yields null, and that null is passed to
        // showNotification unchanged.
        String body = (String) data.get("body");
        String title = (String) data.get("title");
        String url = (String) data.get("url");
        String idMessage = (String) data.get("idMessage");
        CartUtilsKt.showNotification(this, ACTION, url, title, body, idMessage);
    }

    @Override
    public void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        super.onNewToken(token);
        Log.d("onNewToken", token);
        // The token is stored under SHARED_PREF_FIREBASE_TOKEN each time Firebase issues a new
        // one, replacing the earlier value.
        CartUtilsKt.putEncodedPreference(SHARED_PREF_FIREBASE_TOKEN, token);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
