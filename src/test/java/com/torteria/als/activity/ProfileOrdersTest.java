/*
 * Tests the profile's order screens against the test server: the full order list, reordering from
 * it, and the order detail. Orders are created first through placeOrder or the API, then reached
 * by tapping rows in the profile tab or the full list. After reorder, delete or back navigation,
 * the cart live data, the cart badge, the activity result and the server's order list are checked.
 */
package com.torteria.als.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.CartUtilsKt;
import com.torteria.als.ProfileHarness;
import com.torteria.als.R;
import com.torteria.als.api.ApiService;
import com.torteria.als.app.MyApplication;
import java.util.HashMap;
import java.util.Set;
import model.CartProduct;
import model.CartState;
import model.DeliveryRequest;
import model.OrderCart;
import org.junit.Test;

/** Job 10: all orders, reorder, order detail (delete a waiting order, add to the cart). */
public class ProfileOrdersTest extends ProfileHarness {

    @Test
    public void reorderFromAllOrdersFillsTheCart() throws Exception {
        signIn(EMAIL, PASSWORD);
        // The numbers after the note go in threes, with the last number of each three as its
        // quantity. That gives two lines with quantities 2 and 1, so the badge reads 3 and the
        // cart holds 2 entries.
        int order = placeOrder(null, 13, 131, 2, 22, 221, 1);
        MainActivity main = openProfile();
        click(main.getWindow().getDecorView(), R.id.profile_my_order);
        ProfileAllOrdersActivity all = open(ProfileAllOrdersActivity.class);
        RecyclerView list = all.findViewById(R.id.ordersList);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("Ordine n. " + order, text(list.getChildAt(0), R.id.order_item_id));
        click(list.getChildAt(0), R.id.order_item_repeat);
        // Repeating an order closes the list screen once the cart has been filled.
        waitUntil(all::isFinishing);
        returnTo(main, all);
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.cartBadge));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cartBadge).getVisibility());
        assertEquals(3, CartUtilsKt.getCartLiveData().getValue().getQuantity());
        assertEquals(2, CartUtilsKt.getCartLiveData().getValue().getCart().size());
    }

    @Test
    public void waitingOrderIsDeletedAfterConfirmationAndTheListReloads() throws Exception {
        signIn(EMAIL, PASSWORD);
        int kept = placeOrder(null, 41, 411, 1);
        // Placed after kept, so it is the newer order and is expected first in the list.
        int deleted = placeOrder("Senza glutine", 22, 221, 1);
        MainActivity main = openProfile();
        click(main.getWindow().getDecorView(), R.id.profile_my_order);
        ProfileAllOrdersActivity all = open(ProfileAllOrdersActivity.class);
        RecyclerView list = all.findViewById(R.id.ordersList);
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ProfileOrderDetailActivity detail = open(ProfileOrderDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("Ordine n. " + deleted, text(root, R.id.orderIdText));
        // The delete button is shown for this waiting order. For the paid order in the next test
        // it is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.deleteOrderButton).getVisibility());
        // A waiting order has no delivery section: the note and the products.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.orderItemsList)).getAdapter().getItemCount());

        click(root, R.id.deleteOrderButton);
        assertEquals("Vuoi annullare questo ordine?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(detail::isFinishing);
        // The detail screen finishes with RESULT_OK, and the list is expected to reload. The test
        // waits until its first row is the order that was kept.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        returnTo(all, detail);
        waitUntil(() -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.order_item_id).equals("Ordine n. " + kept));
        // The server no longer lists the deleted id.
        assertTrue(MyApplication.companion.getRetrofitClient().getOrders().execute().body().getOrders()
                .stream().noneMatch(o -> o.getId() == deleted));
    }

    @Test
    public void paidOrderFromTheProfileShowsDeliveryAndGoesToTheCartAndItsBadge() throws Exception {
        signIn(EMAIL, PASSWORD);
        // Paid by card, as the payment page does once the payment service confirms it.
        ApiService api = MyApplication.companion.getRetrofitClient();
        // Goes through the same calls as a card payment: save the cart, choose delivery, place the
        // order. The cart id returned by the server is then used as the order number.
        String cartId = api.saveCart(new OrderCart(cart(41, 412, 2), null, null)).execute().body().getCartId();
        api.checkout(new DeliveryRequest(cartId, "1", null, null)).execute();
        api.placeOrder(cartId, false, null, CartUtilsKt.getDeviceId(), false).execute();
        int order = Integer.parseInt(cartId);
        // Sets the order's state on the test server to paid, so the detail shows the delivery
        // section and "Stato : Pagato".
        server.markPaid(order);
        // An existing cart with one unit under key 111 makes the badge read 1 before reordering.
        // It also shows that reorder replaces this cart rather than adding to it.
        CartState old = new CartState();
        HashMap<Integer, CartProduct> oldCart = new HashMap<>();
        oldCart.put(111, cart(11, 111, 1).get(0));
        old.setCart(oldCart);
        old.setQuantity(1);
        CartUtilsKt.setCartState(old);

        MainActivity main = openProfile();
        assertEquals("1", text(root(main), R.id.cartBadge));
        RecyclerView recent = main.findViewById(R.id.profile_my_order_recycler_view);
        recent.getChildAt(0).performClick();
        ProfileOrderDetailActivity detail = open(ProfileOrderDetailActivity.class);
        // Pauses and stops main while the detail screen covers it. Main then goes through restart
        // and resume, as when coming back to it, before its badge is read.
        lifecycle(main).pause().stop();
        View root = detail.getWindow().getDecorView();
        assertEquals("Ordine n. " + order, text(root, R.id.orderIdText));
        assertEquals(View.GONE, detail.findViewById(R.id.deleteOrderButton).getVisibility());
        // The delivery section and the products.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.orderItemsList)).getAdapter().getItemCount());
        assertTrue(text(root, R.id.orderInfoText).endsWith("Stato : Pagato"));

        click(root, R.id.reorderButton);
        // Reorder sets a new CartState object, so the wait compares identity with the old one.
        waitUntil(() -> CartUtilsKt.getCartLiveData().getValue() != old);
        CartState cart = CartUtilsKt.getCartLiveData().getValue();
        assertEquals(2, cart.getQuantity());
        // Only the reordered product's key, 412, remains, with its quantity of 2. The earlier
        // entry under 111 is gone.
        assertEquals(Set.of(412), cart.getCart().keySet());
        click(root, R.id.topbarBack);
        lifecycle(main).restart();
        returnTo(main, detail);
        lifecycle(main).resume();
        assertEquals("2", text(root(main), R.id.cartBadge));
    }
}
