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
        // Any key may be absent, so each field can be null when passed on.
        Map data = remoteMessage.getData();
        Intrinsics.checkNotNullExpressionValue(data, "remoteMessage.data");
        String str = (String) data.get("body");
        String str2 = (String) data.get("title");
        String str3 = (String) data.get("url");
        String str4 = (String) data.get("idMessage");
        String str5 = ACTION;
        // Argument order is context, action, url, title, body, idMessage, not the order the fields
        // were read.
        CartUtilsKt.showNotification(this, str5, str3, str2, str, str4);
    }

    @Override
    public void onNewToken(String str) {
        Intrinsics.checkNotNullParameter(str, "token");
        super.onNewToken(str);
        Log.d("onNewToken", str);
        // Each refresh overwrites the stored token under the same key.
        CartUtilsKt.putEncodedPreference(SHARED_PREF_FIREBASE_TOKEN, str);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
