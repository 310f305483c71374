/*
 * Robolectric tests of the push handling in MyFcmListenerService. One test checks that the
 * manifest routes Firebase message events to it. It then sends two messages and expects one
 * notification on the default-importance "channel", carrying the second message's title and body
 * and a tap Intent to LoginActivity with its url, title, body and idMessage. The other test checks
 * that a new token is kept encoded in preferences and outlives the session reset that launching
 * LoginActivity does.
 */
package com.torteria.als.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import app.cart.CartUtilsKt;
import com.google.firebase.messaging.RemoteMessage;
import com.torteria.als.ShopHarness;
import com.torteria.als.activity.LoginActivity;
import com.torteria.als.app.MyApplication;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 19: a push message becomes a notification that opens the login screen; a new token is kept. */
public class PushTest extends ShopHarness {

    @Test
    public void messageReplacesTheNotificationWhoseTapOpensLoginWithItsFields() {
        // Firebase delivers messages to the service the manifest declares for MESSAGING_EVENT.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving with only the action and package proves the manifest entry, which the direct
        // calls on the service below would skip.
        assertEquals(MyFcmListenerService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name);
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message("Nuove torte", "MESSAGE", "76")));
        // The helper would make the body "Ordine pronto!"; replacing it shows the notification
        // text comes from "body", not from the title.
        Bundle data = message("Ordine pronto", "ORDER_12", "77");
        data.putString("body", "Il tuo ordine 12 ti aspetta in negozio");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two messages were posted, yet only one notification stays: the second one's, as the
        // title below shows.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("channel", notification.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("channel").getImportance());
        assertEquals("Ordine pronto", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Il tuo ordine 12 ti aspetta in negozio", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The PendingIntent's saved Intent is the one a tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("ORDER_12", tap.getStringExtra("url"));
        assertEquals("Ordine pronto", tap.getStringExtra("title"));
        assertEquals("Il tuo ordine 12 ti aspetta in negozio", tap.getStringExtra("message"));
        assertEquals("77", tap.getStringExtra("idMessage"));
    }

    /**
     * Builds a data-only payload whose body defaults to the title plus "!", so "Nuove torte" gives
     * "Nuove torte!".
     */
    private static Bundle message(String title, String url, String idMessage) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("body", title + "!");
        data.putString("url", url);
        data.putString("idMessage", idMessage);
        return data;
    }

    @Test
    public void newTokenIsStoredEncodedAndSurvivesTheLoginReset() {
        Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", CartUtilsKt.getDecodedPreference("SHARED_PREF_FIREBASE_TOKEN", ""));
        // The raw preference differs from the token, so the token is stored encoded, not as plain
        // text.
        assertNotEquals("fcm-token-1", MyApplication.companion.getPref().getString("SHARED_PREF_FIREBASE_TOKEN", ""));

        // A session token to be wiped, showing that the reset on login spares the push token.
        CartUtilsKt.putEncodedPreference("SHARED_PREF_TOKEN", "old-session");
        launch(LoginActivity.class);
        assertEquals("", CartUtilsKt.getDecodedPreference("SHARED_PREF_TOKEN", ""));
        assertEquals("fcm-token-1", CartUtilsKt.getDecodedPreference("SHARED_PREF_FIREBASE_TOKEN", ""));
    }
}
