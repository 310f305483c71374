package com.torteria.als;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.cart.CartUtilsKt;
import com.torteria.als.activity.MainActivity;
import com.torteria.als.api.ApiService;
import com.torteria.als.app.MyApplication;
import java.util.ArrayList;
import model.CartProduct;
import model.DeliveryRequest;
import model.OrderCart;
import model.OrderIdRequest;
import model.OrderNoteRequest;
import model.SignUpRequest;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Profile job tests: customers and orders made through the app's own service, results handed back as the host does. */
public abstract class ProfileHarness extends ShopHarness {
    /** The intent of the last activity opened with {@link #open}. */
    private static Intent request;

    /** Registers a new customer (password {@link #PASSWORD}) and signs it in; answers its e-mail. */
    protected static String signInNewCustomer() throws Exception {
        // nanoTime keeps each e-mail unique, so repeated registrations against the same server
        // never meet an existing customer.
        String email = "cliente" + System.nanoTime() + "@example.it";
        // The password goes out md5-hashed, as signIn sends it, so the sign-in below matches.
        MyApplication.companion.getRetrofitClient().register(null, CartUtilsKt.getDeviceId(),
                new SignUpRequest("Anna", "Bianchi", email, CartUtilsKt.md5(PASSWORD), "3470000000", "2", 1, null, null)).execute();
        signIn(email, PASSWORD);
        return email;
    }

    /** Places an order paid on delivery at pickup point 1, as the checkout screens do; lines are product, selling type, quantity. */
    protected static int placeOrder(String note, int... lines) throws Exception {
        ApiService api = MyApplication.companion.getRetrofitClient();
        String cartId = api.saveCart(new OrderCart(cart(lines), null, null)).execute().body().getCartId();
        api.checkout(new DeliveryRequest(cartId, "1", null, null)).execute();
        if (note != null) api.addOrderNote(new OrderNoteRequest(cartId, note)).execute();
        // Each step's answer must come back with a body; a refused cart or confirmation ends in a
        // NullPointerException here.
        return api.confirmOrder(new OrderIdRequest(cartId)).execute().body().getOrder().getId();
    }

    protected static ArrayList<CartProduct> cart(int... lines) {
        ArrayList<CartProduct> cart = new ArrayList<>();
        // Lines are read in triples, so a length that is not a multiple of 3 throws. Example:
        // cart(5, 1, 2, 7, 2, 1) gives product "5", type 1, quantity 2 and product "7", type 2,
        // quantity 1.
        for (int i = 0; i < lines.length; i += 3) {
            CartProduct p = new CartProduct();
            p.setProductId(String.valueOf(lines[i]));
            p.setSellingTypeId(lines[i + 1]);
            p.setQuantity(lines[i + 2]);
            cart.add(p);
        }
        return cart;
    }

    /** Main screen on the profile tab, once the customer and the recent orders are in. */
    protected static MainActivity openProfile() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.profileTab).getRootView(), R.id.profileTab);
        // The loader going away is the sign that the recent orders have answered; a non-empty
        // e-mail means the customer has.
        waitUntil(() -> main.findViewById(R.id.tvProfileEmail) != null
                && !text(main.getWindow().getDecorView(), R.id.tvProfileEmail).isEmpty()
                && main.findViewById(R.id.profile_my_order_loader).getVisibility() != android.view.View.VISIBLE);
        return main;
    }

    /** Opens an entry of the profile tab; answers the screen it starts. */
    protected static <T extends Activity> T openFromProfile(int entry, Class<T> type) {
        click(root(openProfile()), entry);
        return open(type);
    }

    /** The activity the app started last, remembering its intent for {@link #returnTo}. */
    protected static <T extends Activity> T open(Class<T> type) {
        // Peek rather than take: next() below takes this same intent, and the copy kept here is
        // what returnTo hands back.
        request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next(type);
    }

    /** Hands the finished activity's result to the activity that opened it. */
    protected static void returnTo(Activity caller, Activity finished) {
        // Pairs with the last open(); another open in between would send this result with the
        // wrong request intent.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static AlertDialog dialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return (AlertDialog) dialog;
    }

    protected static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE) of the dialog showing. */
    protected static void press(int button) {
        dialog().getButton(button).performClick();
        // Gives the click's handlers time to run before the test looks again.
        idleFor(100);
    }
}
