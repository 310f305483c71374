/*
 * Drives the cart tab through the shared shop harness. Products are bought from the catalogue,
 * then the cart view is opened, and its rows, badge and total are read back after each change. The
 * helpers find the cart fragment in the main content container and find rows by name prefix,
 * idling first so the list has laid out its rows. One test checks that a checkout started just as
 * the screen is recreated opens only from the new screen.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.CartUtilsKt;
import com.torteria.als.R;
import com.torteria.als.ShopHarness;
import com.torteria.als.activity.CheckoutActivity;
import com.torteria.als.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the cart tab (items, plus/minus/delete, badge, totals, VAT sheet, clearing). */
public class CartTest extends ShopHarness {
    /**
     * Replaced when a test recreates the screen, so the helpers read the current activity.
     */
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        main = openShop();
    }

    @Test
    public void changesQuantitiesAndClearsAfterConfirmation() throws Exception {
        // One small Sacher and two cannoli pieces give three units. The stored cart id lets the
        // clearing step check that it gets erased.
        buy(main, "TORTE", "TORTA SACHER", "Torta piccola");
        buy(main, "PASTICCERIA", "CANNOLI SICILIANI", "Pezzo");
        buy(main, "PASTICCERIA", "CANNOLI SICILIANI", "Pezzo");
        CartUtilsKt.putEncodedPreference("SHARED_PREF_CART_ID", "77");
        View cart = openCart();

        View sacher = row(cart, "TORTA SACHER (Torta piccola)");
        // In this row the price field shows the weight, formatted with the default locale, while
        // the type field shows the price.
        assertEquals(String.format("%.2f kg", 0.8), text(sacher, R.id.cart_product_type_price));
        assertEquals("18,00 €", text(sacher, R.id.cart_product_type_textview));
        assertEquals("1", text(sacher, R.id.cart_quantity));
        assertEquals("2", text(row(cart, "CANNOLI SICILIANI (Pezzo)"), R.id.cart_quantity));
        // The badge counts units, not rows: 1 + 2 = 3. The total is 18,00 + 2 × 2,50 = 23,00.
        assertSummary(cart, "3", "€ 23,00");
        assertEquals("total less the gross prices", "€ -2,30", text(cart, R.id.cartDiscount));

        // Plus adds one Sacher, giving 4 units and 2 × 18,00 + 5,00 = 41,00.
        click(sacher, R.id.cart_plus);
        assertEquals("2", text(row(cart, "TORTA SACHER"), R.id.cart_quantity));
        assertSummary(cart, "4", "€ 41,00");
        // Minus takes away one cannoli, giving 36,00 + 2,50 = 38,50.
        click(row(cart, "CANNOLI"), R.id.cart_less);
        assertEquals("1", text(row(cart, "CANNOLI"), R.id.cart_quantity));
        assertSummary(cart, "3", "€ 38,50");
        // Delete removes the whole row whatever its quantity, leaving only the two Sacher at
        // 36,00.
        click(row(cart, "CANNOLI"), R.id.cart_delete_item);
        assertEquals(1, list(cart).getChildCount());
        assertSummary(cart, "2", "€ 36,00");

        // Clearing asks first, and the cart empties only after the dialog's positive button is
        // pressed.
        click(cart, R.id.toolbarClear);
        idleFor(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // Once cleared, the empty view shows, checkout is disabled, the badge hides and the stored
        // cart id is reset to an empty string.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cartEmpty).getVisibility());
        assertEquals(0, list(cart).getChildCount());
        assertFalse(cart.findViewById(R.id.cartCheckout).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.cartBadge).getVisibility());
        assertEquals("", CartUtilsKt.getDecodedPreference("SHARED_PREF_CART_ID", ""));
    }

    @Test
    public void totalOpensTheVatBreakdown() throws Exception {
        buy(main, "SALATO", "FOCACCIA GENOVESE", "Teglia piccola");
        buy(main, "PASTICCERIA", "CANNOLI SICILIANI", "Pezzo");
        buy(main, "PASTICCERIA", "CANNOLI SICILIANI", "Pezzo");
        View cart = openCart();
        // Tapping the total opens the VAT sheet with one row per rate. The rows are sorted because
        // the sheet's order is not what is being checked.
        click(cart, R.id.cartTotal);
        RecyclerView rows = sheetRows(cartFragment());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(text(rows.getChildAt(i), R.id.bottom_sheet_vat_text1) + " " + text(rows.getChildAt(i), R.id.bottom_sheet_vat_text2));
        }
        shown.sort(null);
        assertEquals(List.of("IVA al 10% 0,50 €", "IVA al 4% 0,24 €"), shown);
    }

    @Test
    public void cartTurnedWhileCheckoutStartsOpensCheckoutFromTheNewScreenOnly() throws Exception {
        buy(main, "TORTE", "TORTA SACHER", "Torta piccola");
        View cart = openCart();
        // The checkout tap happens on the old screen while an answer is pending and the screen is
        // recreated. The activity that comes back replaces main.
        main = turnWhileAnswered(main, () -> click(cart, R.id.cartCheckout));
        assertNull("the left screen opens nothing", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Only a tap on the recreated cart starts checkout.
        click(cartFragment().requireView(), R.id.cartCheckout);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(CheckoutActivity.class);
    }

    /**
     * Switching tabs replaces the fragment in the main content, so the view is fetched only after
     * idling.
     */
    private View openCart() {
        click(main.getWindow().getDecorView(), R.id.cartTab);
        idleFor(100);
        return cartFragment().requireView();
    }

    private CartFragment cartFragment() {
        return (CartFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private void assertSummary(View cart, String badge, String total) {
        assertEquals(badge, text(main.getWindow().getDecorView(), R.id.cartBadge));
        assertEquals(total, text(cart, R.id.cartTotal));
    }

    /**
     * Idles first so that adapter changes have laid out rows before the list is read.
     */
    private static RecyclerView list(View cart) {
        idleFor(50);
        return cart.findViewById(R.id.cartList);
    }

    /**
     * Matches by name prefix, so a bare product name finds a row whose label adds the selling type
     * in parentheses. Fails the test when no row matches.
     */
    private static View row(View cart, String name) {
        RecyclerView list = list(cart);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.cart_product_name_textview).startsWith(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }
}
