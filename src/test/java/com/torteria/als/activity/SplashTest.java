/*
 * Checks how the splash screen picks the next screen from the stored token. After showing the
 * version it waits about three seconds. A real session token is then refreshed and stored again
 * before MainActivity opens, while a guest token or one the server refuses leads to LoginActivity.
 * nextStarted pops the application's next started intent, so each call looks at a new start.
 */
package com.torteria.als.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.cart.CartUtilsKt;
import com.torteria.als.R;
import com.torteria.als.ShopHarness;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the splash shows the version, then a stored token is refreshed into MainActivity, else LoginActivity. */
public class SplashTest extends ShopHarness {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void storedTokenIsRefreshedAndOpensMain() throws Exception {
        signIn(EMAIL, PASSWORD);
        String old = CartUtilsKt.getDecodedPreference("SHARED_PREF_TOKEN", "");
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals("Versione 1.0", text(splash.getWindow().getDecorView(), R.id.appVersion));
        // Right after launch nothing has been started yet, because the splash holds for its delay
        // first.
        assertNull("the splash stays for 3 s", nextStarted());

        idleFor(3000);
        waitUntil(splash::isFinishing);
        next(MainActivity.class);
        String refreshed = CartUtilsKt.getDecodedPreference("SHARED_PREF_TOKEN", "");
        // Refreshing stores a new token, so the stored value must differ from the one saved at
        // sign-in.
        assertNotEquals("refreshToken's new token is stored", old, refreshed);
    }

    @Test
    public void guestTokenOrRefusedTokenOpenLogin() {
        // Each token is stored, encoded like the app does, before a new splash is launched.
        for (String token : new String[] {"guest", "not-a-session"}) {
            CartUtilsKt.putEncodedPreference("SHARED_PREF_TOKEN", token);
            SplashActivity splash = launch(SplashActivity.class);
            idleFor(3000);
            waitUntil(splash::isFinishing);
            // The token is passed as the assertion message, so a failure shows which case broke.
            assertEquals(token, LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }
}
