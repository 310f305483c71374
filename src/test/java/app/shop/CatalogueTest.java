/*
 * Walks the catalogue as a signed-in user: the home tab's category list, a category's products, a
 * product's detail with its image pager and info dialog, and the buy sheet that adds a selling
 * type to the cart. Loading is asynchronous, so screens are reached by clicking a row and then
 * waiting until the main activity's top fragment has the expected type. The cart is read back from
 * the stored cart items to check that buying the same type twice raises one line's quantity. Other
 * tests cover search on home and inside a category, recreating the screen during a search, and
 * products that cannot be bought.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.CartUtilsKt;
import app.cart.RegexPatterns;
import com.torteria.als.R;
import com.torteria.als.ShopHarness;
import com.torteria.als.activity.MainActivity;
import com.torteria.als.app.MyApplication;
import com.torteria.als.fragment.ProductDetailFragment;
import java.util.List;
import model.CartProduct;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 7: categories on the home tab, a category's products, a product's detail and adding it to the cart. */
public class CatalogueTest extends ShopHarness {

    /**
     * Runs before and after every test, setting the application's service holder to null so that
     * no test starts with another test's holder.
     */
    @Before
    @After
    public void emptyCart() {
        MyApplication.companion.setServiceHolder(null);
    }

    @Test
    public void browsesCategoryAndProductThenAddsToCart() throws Exception {
        signIn(EMAIL, PASSWORD);
        MainActivity main = launch(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.homeTab);
        // The category list counts as ready only once it holds all four categories.
        RecyclerView categories = categories(main);
        View torte = row(categories, 0);
        assertEquals("TORTE", text(torte, R.id.recycler_home_prodotti_text));
        // The category image loads asynchronously, so this waits until a bitmap is set.
        waitForImage(torte.findViewById(R.id.recycler_home_prodotti_image));

        torte.performClick();
        // Opening a category swaps fragments asynchronously, so this polls until the category page
        // is on top.
        waitUntil(() -> top(main) instanceof ProductCategoryFragment);
        View page = top(main).requireView();
        RecyclerView products = page.findViewById(R.id.productList);
        assertEquals("Torte", text(page, R.id.titleText));
        assertEquals(3, products.getAdapter().getItemCount());
        View sacher = row(products, 0);
        assertEquals("TORTA SACHER", text(sacher, R.id.recycler_by_category_prodotti_name));
        // In the list, the price and the unit share one field on two lines. The detail shows them
        // in separate fields.
        assertEquals("18,00 €\nal pezzo", text(sacher, R.id.recycler_by_category_prodotti_price));
        assertEquals("5", text(sacher, R.id.recycler_by_category_prodotti_limit));
        // The sold-out marker stays hidden while stock is left.
        assertEquals(View.GONE, sacher.findViewById(R.id.recycler_by_category_prodotti_terminati).getVisibility());

        View detail = openDetail(main, sacher);
        assertEquals("Torta Sacher", text(detail, R.id.productNameText));
        assertEquals("18,00 €", text(detail, R.id.priceText));
        assertEquals("al pezzo", text(detail, R.id.measureText));
        assertEquals("Cioccolato e albicocca", text(detail, R.id.shortDescriptionText));
        assertEquals("Prodotti restanti : 5", text(detail, R.id.remainingText));
        RecyclerView images = detail.findViewById(R.id.imagesRecycler);
        // The pager has two images, and only the first is waited on to load.
        assertEquals(2, images.getAdapter().getItemCount());
        waitForImage(row(images, 0).findViewById(R.id.view_pager_image_item));

        // The info dialog opens on top of the detail, and closing it puts the detail back on top.
        click(detail, R.id.infoButton);
        waitUntil(() -> top(main) instanceof ProductDialog);
        View info = top(main).requireView();
        assertTrue(shownOnTop(main, info));
        assertEquals("Torta Sacher", text(info, R.id.productDialogName));
        assertEquals("Torta al cioccolato fondente farcita con confettura di albicocche.", text(info, R.id.productDialogDescription));
        click(info, R.id.productDialogClose);
        waitUntil(() -> top(main) instanceof ProductDetailFragment);

        // Buying the first type makes the badge show one unit.
        buyFirstType(main, detail);
        assertEquals("1", text(main.findViewById(R.id.cartTab), R.id.cartBadge));
        assertTrue(main.findViewById(R.id.cartBadge).isShown());
        // choosing closes the product; the same type bought again raises its quantity
        waitUntil(() -> top(main) instanceof ProductCategoryFragment);
        // The same product is opened from the same list and the same first type is bought again.
        // The cart still has one line, now with quantity 2.
        buyFirstType(main, openDetail(main, row(products, 0)));
        assertEquals("2", text(main.findViewById(R.id.cartTab), R.id.cartBadge));
        List<CartProduct> cart = CartUtilsKt.getCartItems(true);
        assertEquals(1, cart.size());
        // The line keeps selling type 111. Its amount stays 1800 while the quantity is 2, so the
        // amount is not multiplied by the quantity.
        assertEquals(Integer.valueOf(111), cart.get(0).getSellingTypeId());
        assertEquals(Integer.valueOf(2), cart.get(0).getQuantity());
        assertEquals(Integer.valueOf(1800), cart.get(0).getAmount());
    }

    @Test
    public void homeSearchFindsCategoriesAndClearBringsAllBack() throws Exception {
        signIn(EMAIL, PASSWORD);
        MainActivity main = launch(MainActivity.class);
        RecyclerView categories = categories(main);

        // Searching home for a product's text narrows the categories to the one that holds it.
        type(main, R.id.searchInput, "cannoli");
        click(main.getWindow().getDecorView(), R.id.searchButton);
        waitUntil(() -> categories.getAdapter().getItemCount() == 1);
        assertEquals("PASTICCERIA", text(row(categories, 0), R.id.recycler_home_prodotti_text));

        // Clear empties the search box and brings back all four categories.
        click(main.getWindow().getDecorView(), R.id.clearButton);
        assertEquals("", text(main.getWindow().getDecorView(), R.id.searchInput));
        waitUntil(() -> categories.getAdapter().getItemCount() == 4);
    }

    @Test
    public void searchInsideCategorySearchesAllAndClearBringsCategoryBack() throws Exception {
        signIn(EMAIL, PASSWORD);
        MainActivity main = launch(MainActivity.class);
        View page = openCategory(main, 0);
        RecyclerView products = page.findViewById(R.id.productList);

        ((EditText) page.findViewById(R.id.searchInput)).setText("crema");
        // Searching inside a category searches all products and switches the title to the results
        // heading.
        click(page, R.id.searchButton);
        waitUntil(() -> "RISULTATI RICERCA".equals(text(page, R.id.titleText)));
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("CORNETTO ALLA CREMA", text(row(products, 2), R.id.recycler_by_category_prodotti_name));

        // Clearing restores the category's own title and its three products, with the same first
        // row as before.
        click(page, R.id.clearSearchButton);
        waitUntil(() -> "Torte".equals(text(page, R.id.titleText)));
        assertEquals("", text(page, R.id.searchInput));
        assertEquals("TORTA SACHER", text(row(products, 0), R.id.recycler_by_category_prodotti_name));
        assertEquals(3, products.getAdapter().getItemCount());
    }

    @Test
    public void categoryTurnedWhileItsSearchRunsSearchesAgainOnTheNewScreen() throws Exception {
        signIn(EMAIL, PASSWORD);
        MainActivity main = launch(MainActivity.class);
        View page = openCategory(main, 0);
        ((EditText) page.findViewById(R.id.searchInput)).setText("crema");
        // The search is started on the old screen just as that screen is recreated. On the new
        // screen the same tap has to run the search again and show results.
        MainActivity turned = turnWhileAnswered(main, () -> click(page, R.id.searchButton));
        View again = top(turned).requireView();
        click(again, R.id.searchButton);
        waitUntil(() -> "RISULTATI RICERCA".equals(text(again, R.id.titleText)));
    }

    @Test
    public void soldOutOrNotFullLoginCannotBuyAndNoImagesShowsPlaceholder() throws Exception {
        signIn(EMAIL, PASSWORD);
        MainActivity main = launch(MainActivity.class);
        View page = openCategory(main, 2);
        // Row 1 of the third category is sold out. Its marker shows, and the detail reports 0
        // remaining with buying disabled.
        View panettone = row(page.findViewById(R.id.productList), 1);
        assertEquals("PANETTONE ARTIGIANALE", text(panettone, R.id.recycler_by_category_prodotti_name));
        assertEquals(View.VISIBLE, panettone.findViewById(R.id.recycler_by_category_prodotti_terminati).getVisibility());
        View detail = openDetail(main, panettone);
        assertEquals("Prodotti restanti : 0", text(detail, R.id.remainingText));
        assertFalse(detail.findViewById(R.id.buyButton).isEnabled());

        // With the stored login type set to guest, the limit and the remaining count are hidden
        // and buying is disabled.
        CartUtilsKt.putEncodedPreference("SHARED_PREF_LOGIN_TYPE", RegexPatterns.CheckoutMode.GUEST.toString());
        // Two backs leave the detail and then the category, so the home list is showing again.
        main.onBackPressed();
        main.onBackPressed();
        page = openCategory(main, 1);
        View biscotti = row(page.findViewById(R.id.productList), 1);
        assertEquals(View.INVISIBLE, biscotti.findViewById(R.id.recycler_by_category_prodotti_limit).getVisibility());
        detail = openDetail(main, biscotti);
        assertFalse(detail.findViewById(R.id.buyButton).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.remainingText).getVisibility());
        RecyclerView images = detail.findViewById(R.id.imagesRecycler);
        assertEquals(1, images.getAdapter().getItemCount());
        // A product without images still gets one pager item, and its drawable is not a loaded
        // bitmap.
        assertFalse(((ImageView) row(images, 0).findViewById(R.id.view_pager_image_item)).getDrawable() instanceof BitmapDrawable);
    }

    /** The home page's category list, once the categories are in. */
    private static RecyclerView categories(MainActivity main) {
        // Polls until the list exists and its adapter holds four categories.
        waitUntil(() -> main.findViewById(R.id.productList) != null
                && ((RecyclerView) main.findViewById(R.id.productList)).getAdapter().getItemCount() == 4);
        return main.findViewById(R.id.productList);
    }

    private static View openCategory(MainActivity main, int position) {
        // Opens the category at that position and returns the category page's view once that page
        // is on top.
        row(categories(main), position).performClick();
        waitUntil(() -> top(main) instanceof ProductCategoryFragment);
        return top(main).requireView();
    }

    private static View openDetail(MainActivity main, View productRow) {
        productRow.performClick();
        waitUntil(() -> top(main) instanceof ProductDetailFragment);
        return top(main).requireView();
    }

    /** Buy, then the first selling type of the sheet. */
    private static void buyFirstType(MainActivity main, View detail) {
        // Fails at once when buying is disabled, rather than waiting for a sheet that never opens.
        assertTrue(detail.findViewById(R.id.buyButton).isEnabled());
        click(detail, R.id.buyButton);
        // The sheet is read from the top fragment. It has to list two types, with Torta piccola
        // first.
        RecyclerView types = sheetRows(top(main));
        assertEquals(2, types.getAdapter().getItemCount());
        View first = row(types, 0);
        assertEquals("Torta piccola", text(first, R.id.bottom_sheet_item_text1));
        first.performClick();
        // Gives the cart update and the closing of the product time to finish before the caller
        // checks the badge.
        idleFor(500);
    }

    /** Picasso hands its results over in 200 ms batches. */
    private static void waitForImage(ImageView image) {
        // Each poll idles one batch interval before checking for a bitmap.
        waitUntil(() -> {
            idleFor(200);
            return image.getDrawable() instanceof BitmapDrawable;
        });
    }
}
