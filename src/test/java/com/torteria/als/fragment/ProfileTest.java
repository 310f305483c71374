/*
 * Tests the profile tab of MainActivity against the test server: the greeting and email, the
 * latest orders with their empty and failed states, logout, and deleting the profile. Orders are
 * placed or the server is stopped before the tab is opened, so the tab's first load sees that
 * state. Results are checked in the views, in the activity that opens next, and by logging in
 * through the API.
 */
package com.torteria.als.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.CartUtilsKt;
import com.torteria.als.ProfileHarness;
import com.torteria.als.R;
import com.torteria.als.activity.LoginActivity;
import com.torteria.als.activity.MainActivity;
import com.torteria.als.api.ApiPayload;
import com.torteria.als.app.MyApplication;
import model.LoginRequest;
import org.junit.Test;

/** Job 10 (profile tab), 17 (delete profile) and 18 (logout). */
public class ProfileTest extends ProfileHarness {

    @Test
    public void showsTheCustomerAndItsThreeLatestOrders() throws Exception {
        signIn(EMAIL, PASSWORD);
        int newest = 0;
        // Four orders are placed but the tab shows only three, with the newest first. newest keeps
        // the id of the last order placed.
        for (int i = 0; i < 4; i++) newest = placeOrder(null, 13, 131, 1);
        MainActivity main = openProfile();
        View root = main.getWindow().getDecorView();
        assertEquals("Ciao MARIO ROSSI", text(root, R.id.tvProfileName));
        assertEquals(EMAIL, text(root, R.id.tvProfileEmail));
        RecyclerView recent = main.findViewById(R.id.profile_my_order_recycler_view);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(3, recent.getAdapter().getItemCount());
        assertEquals("Ordine n. " + newest, text(recent.getChildAt(0), R.id.order_item_id));
        // With orders present, the link under the list offers all orders.
        assertEquals("Vedi tutti gli ordini", text(root, R.id.profile_my_order));
    }

    @Test
    public void noOrdersAndAFailedLoadShowTheirMessageAndRetry() throws Exception {
        signInNewCustomer();
        MainActivity main = openProfile();
        View root = main.getWindow().getDecorView();
        RecyclerView recent = main.findViewById(R.id.profile_my_order_recycler_view);
        assertEquals("Non hai ancora effettuato ordini", text(root, R.id.tvOrderListMessage));
        assertEquals(View.GONE, recent.getVisibility());
        // With no orders, the same link offers a retry, and the recycler is hidden.
        assertEquals("Riprova", text(root, R.id.profile_my_order));

        // Stopping the server makes the retry fail with a connection error. The message text then
        // starts with "Failed to connect".
        server.stop(); // the shop's server is down
        try {
            click(root, R.id.profile_my_order);
            waitUntil(() -> !text(root, R.id.tvOrderListMessage).isEmpty());
            assertTrue(text(root, R.id.tvOrderListMessage).startsWith("Failed to connect"));
            assertEquals(View.GONE, recent.getVisibility());
            assertEquals("Riprova", text(root, R.id.profile_my_order));
        } finally {
            // Restarts the server even if an assertion fails, so later tests still find it
            // running.
            startServer();
        }
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        signIn(EMAIL, PASSWORD);
        MainActivity main = openProfile();
        click(main.getWindow().getDecorView(), R.id.tvProfileLogout);
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void deletedProfileCanNoLongerLogIn() throws Exception {
        // A fresh customer is deleted, so the shared EMAIL account stays usable.
        String email = signInNewCustomer();
        MainActivity main = openProfile();
        click(main.getWindow().getDecorView(), R.id.profile_34);
        assertEquals("Vuoi eliminare definitivamente il tuo profilo?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(main::isFinishing);
        next(LoginActivity.class);
        ApiPayload login = MyApplication.companion.getRetrofitClient()
                .login(CartUtilsKt.getDeviceId(), new LoginRequest(email, CartUtilsKt.md5(PASSWORD))).execute().body();
        assertNull(login.getToken());
        // After deletion the login call returns no token and code 400.
        assertEquals(Integer.valueOf(400), login.getCode());
    }
}
