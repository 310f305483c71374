/*
 * Drives the checkout end to end against the harness's server. Each test starts from the main
 * screen opened in openMain, fills the cart, leaves through the cart tab into CheckoutActivity,
 * and walks its fragments with click helpers, checking the top fragment and the progress bar at
 * each step. Pickers and the payment page open as separate activities: returnTo hands a finished
 * picker's result back to the checkout, and browse asks the server where the payment page
 * redirects, then reports that to the web view's client. Every helper reads the checkout field, so
 * startCheckout (or launch) must run before topFragment, top, progress or returnTo.
 */
package com.torteria.als.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.CartUtilsKt;
import app.cart.RegexPatterns;
import app.shop.CheckoutHomeFragment;
import app.shop.CheckoutShopFragment;
import app.shop.CheckoutStep1Fragment;
import app.shop.CheckoutStep3Fragment;
import app.shop.CheckoutStep4Fragment;
import app.shop.CheckoutStep5Fragment;
import com.torteria.als.R;
import com.torteria.als.ShopHarness;
import com.torteria.als.api.ApiPayload;
import com.torteria.als.app.MyApplication;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import model.Address;
import model.OrderSummary;
import model.SelectableItem;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: checkout from the cart through delivery, summary and payment to the final step. */
@Config(qualifiers = "w411dp-h1600dp")
public class CheckoutTest extends ShopHarness {
    /**
     * Opened before each test; buy and startCheckout both act on this activity.
     */
    private MainActivity main;
    /**
     * Set by startCheckout, launch or turnWhileAnswered and read by every fragment and progress
     * helper, so it must point at the live activity or those helpers inspect a dead screen.
     */
    private CheckoutActivity checkout;

    @Before
    public void openMain() throws Exception {
        main = openShop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void homeDeliveryPaidOnDelivery() throws Exception {
        addAddress();
        buy(main, "TORTE", "TORTA SACHER", "Torta piccola");
        buy(main, "PASTICCERIA", "CANNOLI SICILIANI", "Pezzo");
        String cartId = startCheckout();
        // Five steps share 100 on the bar, so each step adds 20: step 1 reads 20 and step 5 reads
        // 100.
        assertEquals(20, progress());
        click(top(), R.id.checkoutStep1Home);
        click(top(), R.id.checkoutStep1Next);
        assertEquals(40, progress());
        // Back from step 2 must pop to step 1 and bring the bar back to 20; Next is then clicked
        // again to return to home delivery.
        checkout.onBackPressed();
        assertTrue(topFragment() instanceof CheckoutStep1Fragment);
        assertEquals(20, progress());
        click(top(), R.id.checkoutStep1Next);

        View home = top();
        // Confirm needs a pickup point, an address and an hour; chooseHomeDelivery fills all
        // three.
        chooseHomeDelivery(home);
        assertTrue(home.findViewById(R.id.confirmButton).isEnabled());
        click(home, R.id.confirmButton);
        // Confirming goes through the server, so the test waits for the summary instead of
        // checking at once.
        waitUntil(() -> topFragment() instanceof CheckoutStep3Fragment);
        assertEquals(60, progress());
        View summary = top();
        assertEquals("5,00 €", text(summary, R.id.checkoutStep3ShipPrice));
        assertEquals("20,50 €", text(summary, R.id.checkoutStep3ShopPrice));
        assertEquals("shop, shipping and VAT", "27,55 €", text(summary, R.id.checkoutStep3TotalPrice));
        RecyclerView sections = summary.findViewById(R.id.checkoutStep3Recycler);
        // The section at adapter position 2 holds the cart lines; two products were bought, so its
        // nested list has two rows.
        RecyclerView products = sections.getChildAt(2).findViewById(R.id.checkout_4_item_cart_recycler_view);
        assertEquals(2, products.getAdapter().getItemCount());
        // NATIVE graphics mode makes getLineCount reflect measured text, so a wrap would give 2.
        assertEquals("the product name reads on one line", 1, ((TextView) products.getChildAt(0).findViewById(R.id.recycler_checkout_4_cart_item_text1)).getLineCount());
        // Tapping the section toggles its fold; the 500 ms idle lets the change settle before
        // reading visibility.
        sections.getChildAt(2).performClick();
        idleFor(500);
        // The holder can be rebound after the fold, so the view is looked up again by adapter
        // position instead of reusing the old child.
        View folded = sections.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("the cart section folds", View.GONE, folded.findViewById(R.id.checkout_4_item_cart_recycler_view).getVisibility());
        folded.performClick();
        idleFor(500);
        RecyclerView unfolded = sections.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkout_4_item_cart_recycler_view);
        // A count above 1 would mean each unfold adds another divider to the nested list.
        assertEquals("the lines keep a single divider", 1, unfolded.getItemDecorationCount());
        ((EditText) summary.findViewById(R.id.checkout_4_item_note_edittext)).setText("Citofono rotto");
        click(summary, R.id.checkoutStep3Btn);
        waitUntil(() -> topFragment() instanceof CheckoutStep4Fragment);
        assertEquals(80, progress());

        View pay = top();
        assertEquals("27,55 €", text(pay, R.id.CHECKOUT_STEP4_TOTAL));
        // Option 1 is shown only for home delivery (the pickup test finds it GONE) and reaches
        // step 5 without a web page.
        click(pay, R.id.CHECKOUT_STEP4_CHOOSE_1);
        click(pay, R.id.CHECKOUT_STEP4_PAY);
        waitUntil(() -> topFragment() instanceof CheckoutStep5Fragment);
        assertEquals(100, progress());
        // Back is pressed on step 5 to check that it doesn't leave it.
        checkout.onBackPressed();
        assertTrue("back is blocked on the last step", topFragment() instanceof CheckoutStep5Fragment);

        // The order is read back from the server by cart id: status, the note typed on the summary
        // and the hour picked in the sheet.
        OrderSummary order = order(cartId);
        assertEquals("In attesa", order.getStatus());
        assertEquals("Citofono rotto", order.getNotes());
        assertEquals("12:00 - 15:00", order.getDeliveryTime());
        click(top(), R.id.checkoutStep5Button);
        // The final button starts a fresh MainActivity, whose profile order list must show this
        // order first, its id text ending in a space plus the cart id.
        MainActivity again = next(MainActivity.class);
        click(again.getWindow().getDecorView(), R.id.profileTab);
        waitUntil(() -> {
            RecyclerView orders = again.findViewById(R.id.profile_my_order_recycler_view);
            return orders != null && orders.getChildCount() > 0
                    && text(orders.getChildAt(0), R.id.order_item_id).endsWith(" " + cartId);
        });
    }

    @Test
    public void shopPickupPaidByCardAfterAnUnpaidTry() throws Exception {
        buy(main, "TORTE", "MILLEFOGLIE", "Torta");
        String cartId = startCheckout();
        View pay = toPaymentWithShopPickup();
        // With shop pickup, the pay-on-delivery option is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.CHECKOUT_STEP4_CHOOSE_1).getVisibility());
        assertEquals("28,60 €", text(pay, R.id.CHECKOUT_STEP4_TOTAL));
        click(pay, R.id.CHECKOUT_STEP4_CHOOSE_2);
        click(pay, R.id.CHECKOUT_STEP4_PAY);

        // Option 2 opens a WebViewActivity whose URL extra is the server base plus "pay/" and the
        // cart id.
        WebViewActivity page = waitForPaymentPage();
        assertEquals(server.baseUrl() + "pay/" + cartId, page.getIntent().getStringExtra("URL"));
        // The first pass runs while the cart is unpaid, so the redirect it reports must leave the
        // checkout on step 4.
        browse(page);
        returnTo(page);
        assertTrue("an unpaid page stays on the payment step", topFragment() instanceof CheckoutStep4Fragment);

        click(pay, R.id.CHECKOUT_STEP4_PAY);
        page = waitForPaymentPage();
        // After the server marks the cart paid, the same path reaches step 5 and the status reads
        // "Pagato".
        server.markPaid(Integer.parseInt(cartId));
        browse(page);
        returnTo(page);
        assertTrue(topFragment() instanceof CheckoutStep5Fragment);
        assertEquals("Pagato", order(cartId).getStatus());
    }

    @Test
    public void savedCardComesFromTheSheetAndTheWebBackCancels() throws Exception {
        // One card is saved for the customer first, so the card sheet has exactly one row to pick.
        server.addCard(EMAIL, "Mario Rossi", "4242");
        buy(main, "TORTE", "CROSTATA DI FRUTTA", "Crostata");
        startCheckout();
        View pay = toPaymentWithShopPickup();
        click(pay, R.id.CHECKOUT_STEP4_CHOOSE_3);
        // Option 3 keeps Pay disabled until a card is chosen from the sheet.
        assertFalse("option 3 needs a card", pay.findViewById(R.id.CHECKOUT_STEP4_PAY).isEnabled());
        click(pay, R.id.CHECKOUT_STEP4_CHOOSE_3_TEXT);
        RecyclerView cards = sheetRows(topFragment());
        cards.getChildAt(0).performClick();
        idleFor(100);
        // The chosen card's label begins with the holder name followed by a newline.
        assertTrue(text(pay, R.id.CHECKOUT_STEP4_CHOOSE_3_TEXT).startsWith("Mario Rossi\n"));
        assertTrue(pay.findViewById(R.id.CHECKOUT_STEP4_PAY).isEnabled());
        click(pay, R.id.CHECKOUT_STEP4_CHOOSE_2);
        assertFalse("the options act as radio buttons", ((android.widget.CheckBox) pay.findViewById(R.id.CHECKOUT_STEP4_CHOOSE_3)).isChecked());
        click(pay, R.id.CHECKOUT_STEP4_PAY);

        WebViewActivity page = waitForPaymentPage();
        // The top-bar back on the payment page opens a confirmation dialog; its positive button
        // finishes the page, and returnTo must then leave the checkout on step 4.
        click(page.getWindow().getDecorView(), R.id.TOPBAR_BACK);
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        returnTo(page);
        assertTrue(topFragment() instanceof CheckoutStep4Fragment);
    }

    @Test
    public void summaryTurnedWhileItsNoteIsSentGoesOnFromTheNewScreen() throws Exception {
        buy(main, "TORTE", "CROSTATA DI FRUTTA", "Crostata");
        startCheckout();
        View summary = toSummaryWithShopPickup();
        ((EditText) summary.findViewById(R.id.checkout_4_item_note_edittext)).setText("Citofono rotto");
        // turnWhileAnswered recreates the activity while the note request is in flight and returns
        // the new instance; reassigning the field makes later helpers read the recreated screen.
        checkout = turnWhileAnswered(checkout, () -> click(summary, R.id.checkoutStep3Btn));
        // The whole pickup path is walked again on the recreated activity and must still reach the
        // payment total.
        assertEquals("16,50 €", text(toPaymentWithShopPickup(), R.id.CHECKOUT_STEP4_TOTAL));
    }

    @Test
    public void refusedHomeDeliveryStaysOnItsStep() throws Exception {
        int addressId = addAddress();
        buy(main, "TORTE", "TORTA SACHER", "Torta piccola");
        startCheckout();
        click(top(), R.id.checkoutStep1Home);
        click(top(), R.id.checkoutStep1Next);
        View home = top();
        chooseHomeDelivery(home);
        // The address is gone from the server before the order is confirmed.
        MyApplication.companion.getRetrofitClient().deleteAddress(addressId).execute();
        // Confirming now fails on the server because the address is gone; an error dialog must
        // appear while the home fragment and 40 on the bar stay.
        click(home, R.id.confirmButton);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(topFragment() instanceof CheckoutHomeFragment);
        assertEquals(40, progress());
    }

    @Test
    public void aSingleShippingOptionStartsItsOwnFlowInFourSteps() throws Exception {
        ArrayList<SelectableItem> options = new ArrayList<>();
        // Only the option whose id equals NEGOZIO is kept from the server's shipping list, giving
        // a one-element extra like the one the cart passes.
        for (SelectableItem option : MyApplication.companion.getRetrofitClient().shipping().execute().body().getShippingOptions()) {
            if (option.getId() == RegexPatterns.DeliveryType.NEGOZIO) options.add(option);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class);
        intent.putExtra("shippingOptions", options);
        // With one option the checkout opens the shop fragment directly; four steps share 100, so
        // the first reads 25.
        checkout = launch(CheckoutActivity.class, intent);
        assertTrue(topFragment() instanceof CheckoutShopFragment);
        assertEquals(25, progress());
    }

    /** The cart tab's checkout: saveCart stores the cart id and the shipping options open CheckoutActivity. */
    private String startCheckout() {
        click(main.getWindow().getDecorView(), R.id.cartTab);
        idleFor(100);
        click(main.getWindow().getDecorView(), R.id.cartCheckout);
        // The checkout button saves the cart on the server before starting the activity, so the
        // test waits for the start to be logged.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // peek leaves the intent queued, so next below still finds it; the cart's flow carries two
        // options, which is why step 1 offers a choice.
        ArrayList<?> options = (ArrayList<?>) shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getSerializableExtra("shippingOptions");
        assertEquals(2, options.size());
        checkout = next(CheckoutActivity.class);
        // saveCart stores the id in preferences under this key, and an empty default means none
        // was stored.
        String cartId = CartUtilsKt.getDecodedPreference("SHARED_PREF_CART_ID", "");
        assertFalse(cartId.isEmpty());
        return cartId;
    }

    /** Step 1 shop, the first open shop from the pickup list (the closed one can't be chosen), summary. */
    private View toSummaryWithShopPickup() {
        click(top(), R.id.checkoutStep1Shop);
        click(top(), R.id.checkoutStep1Next);
        View shop = top();
        // Continue stays disabled until a shop is picked.
        assertFalse(shop.findViewById(R.id.checkoutStep2ShopContinueButton).isEnabled());
        click(shop, R.id.checkoutStep2ShopLabel2);
        ShipmentPuntiRitiroActivity points = next(ShipmentPuntiRitiroActivity.class);
        // The pickup list must show three rows; the one at index 2 is closed, so tapping it leaves
        // Confirm disabled before row 0 is chosen.
        RecyclerView list = rows(points, R.id.RECYCLER, 3);
        list.getChildAt(2).performClick();
        assertFalse("a closed shop can't be chosen", points.findViewById(R.id.CONFIRM_BUTTON).isEnabled());
        list.getChildAt(0).performClick();
        click(points.getWindow().getDecorView(), R.id.CONFIRM_BUTTON);
        returnTo(points);
        assertEquals("Torteria Centro\nVia Garibaldi 12 (Torino)", text(shop, R.id.checkoutStep2ShopLabel2));
        click(shop, R.id.checkoutStep2ShopContinueButton);
        waitUntil(() -> topFragment() instanceof CheckoutStep3Fragment);
        // Pickup has no shipping cost, so the summary hides the shipping row.
        assertEquals(View.GONE, top().findViewById(R.id.checkout_step3_ship_layout).getVisibility());
        return top();
    }

    /** The summary's button leads to the payment step. */
    private View toPaymentWithShopPickup() {
        click(toSummaryWithShopPickup(), R.id.checkoutStep3Btn);
        waitUntil(() -> topFragment() instanceof CheckoutStep4Fragment);
        return top();
    }

    /** Pickup point from the custom-delivery list, personal address in choose mode, hour from the sheet. */
    private void chooseHomeDelivery(View home) {
        click(home, R.id.pickupText);
        ShipmentPuntiRitiroActivity points = next(ShipmentPuntiRitiroActivity.class);
        // The custom-delivery list shows two rows; the first is chosen.
        rows(points, R.id.RECYCLER, 2).getChildAt(0).performClick();
        click(points.getWindow().getDecorView(), R.id.CONFIRM_BUTTON);
        returnTo(points);
        assertEquals("Consegna a domicilio\nTorino (Giro Torino)", text(home, R.id.pickupText));

        click(home, R.id.addressText);
        ShipmentPersonalAddressesActivity addresses = next(ShipmentPersonalAddressesActivity.class);
        // Only the address made by addAddress is listed, so the single row is it.
        rows(addresses, R.id.checkout_personal_address_list, 1).getChildAt(0).performClick();
        click(addresses.getWindow().getDecorView(), R.id.checkout_personal_address_button);
        returnTo(addresses);
        assertTrue(text(home, R.id.addressText).startsWith("Rossi\nVia Po, 3\n10100"));
        assertFalse("the hour is still missing", home.findViewById(R.id.confirmButton).isEnabled());

        click(home, R.id.shipHourText);
        // The second row of the hour sheet gives "12:00 - 15:00", which the first test later finds
        // on the order.
        sheetRows(topFragment()).getChildAt(1).performClick();
        idleFor(100);
        assertEquals("12:00 - 15:00", text(home, R.id.shipHourText));
    }

    private Fragment topFragment() {
        // The idle lets pending fragment transactions commit before looking up what fills
        // main_content.
        idleFor(100);
        return checkout.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private View top() {
        return topFragment().requireView();
    }

    private int progress() {
        // Waits 600 ms so a progress change begun by the last step is done before the value is
        // read.
        idleFor(600);
        return ((ProgressBar) checkout.findViewById(R.id.progressBar)).getProgress();
    }

    private static RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // Waiting for the exact count also asserts the list's size, not just that rows have
        // appeared.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    /** Hands a finished picker's result back to the checkout, as the system does. */
    private void returnTo(Activity child) {
        idleFor(100);
        // Only a finishing child has set its final result.
        assertTrue(child.isFinishing());
        // The child's own starting intent is passed as the request, so the checkout matches the
        // result to the start it made.
        shadowOf(checkout).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idleFor(100);
    }

    private WebViewActivity waitForPaymentPage() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(WebViewActivity.class);
    }

    /** The web view's part: loads the payment page and reports where it leads. */
    private static void browse(WebViewActivity page) throws Exception {
        WebView web = page.findViewById(R.id.WEB_VIEW);
        // Redirects are turned off so the response's Location header is read instead of followed.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        assertNotNull(location);
        // Telling the web view's client that this location has started loading is how the payment
        // page learns the outcome.
        shadowOf(web).getWebViewClient().onPageStarted(web, location, null);
    }

    private static OrderSummary order(String cartId) throws Exception {
        ApiPayload answer = MyApplication.companion.getRetrofitClient().getOrder(Integer.parseInt(cartId)).execute().body();
        // The payload's message serves as the failure text when the server returns no order.
        assertNotNull(answer.getMessage(), answer.getOrder());
        return answer.getOrder();
    }

    private static int addAddress() throws Exception {
        Address address = new Address();
        address.setDoorBellName("Rossi");
        address.setDeliveryAddress("Via Po");
        address.setHouseNumber("3");
        address.setZipCode("10100");
        address.setProvince("TO");
        // The create call's response isn't read; the address list is fetched again and its last
        // entry is taken as the new address.
        MyApplication.companion.getRetrofitClient().createAddress(address).execute();
        ArrayList<Address> all = MyApplication.companion.getRetrofitClient().getCustomerAddresses().execute().body().getAddresses();
        return all.get(all.size() - 1).getId();
    }
}
