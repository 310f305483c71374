package com.torteria.als;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.CartUtilsKt;
import app.cart.RegexPatterns;
import app.shop.ProductCategoryFragment;
import app.ui.OptionSheetFragment;
import com.torteria.als.activity.MainActivity;
import com.torteria.als.app.MyApplication;
import com.torteria.als.fragment.ProductDetailFragment;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import model.LoginRequest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import shopserver.ShopServer;

/** Base of the job tests: the stand-in shop server, the app pointed at it, and waiting as a user waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopHarness {
    /** The seed customer of the stand-in server's catalogue.json. */
    public static final String EMAIL = "mario.rossi@example.it";
    public static final String PASSWORD = "Torta123!";

    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        server = ShopServer.start();
        // Set before any test launches the app, so every screen talks to this server.
        System.setProperty("als.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // Wall-clock deadline. The 10 ms sleeps let network threads answer between idles, and a
        // condition already true returns at once.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("condition not reached in 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait becomes a test failure rather than a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets delayed posts run (animations, the splash's wait). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The lifecycle of each activity the tests launched, as the host drives it. */
    private static final Map<Activity, ActivityController<?>> lifecycles = new WeakHashMap<>();

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> lifecycle = Robolectric.buildActivity(type, intent).setup();
        // Keyed by the launched instance only; lifecycle() answers null for any activity not
        // started through launch.
        lifecycles.put(lifecycle.get(), lifecycle);
        return lifecycle.get();
    }

    public static ActivityController<?> lifecycle(Activity activity) {
        return lifecycles.get(activity);
    }

    /**
     * Takes a step whose answer the shop holds back (it answers under its own lock) while the screen
     * turns; once the answer reaches the left screen its spinner goes. Answers the new screen.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T turnWhileAnswered(T activity, Runnable step) {
        ViewGroup decor = (ViewGroup) root(activity);
        // Each spinner adds a layer to the decor, so returning to this count means the spinner is
        // gone.
        int layers = decor.getChildCount();
        T turned;
        // The server answers only when it holds this lock, so its answer waits until the screen
        // has been recreated. The step must only start its request: one that waits for the answer
        // inside this block never gets it.
        synchronized (server) {
            step.run();
            turned = (T) lifecycle(activity).recreate().get();
        }
        // Watches the decor of the screen that was left, where the late answer lands.
        waitUntil(() -> decor.getChildCount() == layers);
        return turned;
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, launched as the host would; fails if it is not of that type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The class name must match exactly; a subclass of the expected type fails.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        }
        return launch(type, intent);
    }

    /** Logs the customer in through the app's own service and stores the token as a full login does. */
    public static void signIn(String email, String password) throws Exception {
        String token = MyApplication.companion.getRetrofitClient()
                .login(CartUtilsKt.getDeviceId(), new LoginRequest(email, CartUtilsKt.md5(password)))
                .execute().body().getToken();
        assertNotNull("login refused", token);
        CartUtilsKt.putEncodedPreference("SHARED_PREF_TOKEN", token);
        CartUtilsKt.putEncodedPreference("SHARED_PREF_LOGIN_TYPE", RegexPatterns.CheckoutMode.FULL.toString());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The fragment added last to the activity: the page that shows. */
    public static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Null when the activity has no fragment.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** Whether the page shows and no other fragment's page of the activity is drawn over it. */
    public static boolean shownOnTop(FragmentActivity activity, View page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View other = f.getView();
            // The page itself and hidden pages cannot cover it.
            if (other != null && other != page && other.isShown() && drawnOver(other, page)) return false;
        }
        return page.isShown();
    }

    /** Whether a is drawn over b: their first common ancestor draws a's branch after b's. */
    private static boolean drawnOver(View a, View b) {
        // Climbs both ancestor chains until they share a parent; a higher child index there is
        // drawn later, so on top. Views with no shared parent answer false.
        for (View x = a; x.getParent() instanceof ViewGroup; x = (View) x.getParent()) {
            for (View y = b; y.getParent() instanceof ViewGroup; y = (View) y.getParent()) {
                if (y.getParent() == x.getParent()) return ((ViewGroup) x.getParent()).indexOfChild(x) > ((ViewGroup) x.getParent()).indexOfChild(y);
            }
        }
        return false;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs the seed customer in with an empty cart and opens the home screen. */
    public static MainActivity openShop() throws Exception {
        MyApplication.companion.setServiceHolder(null);
        signIn(EMAIL, PASSWORD);
        return launch(MainActivity.class);
    }

    /** Buys as the user does: the category on the home tab, the product's row, Buy, the selling type in the sheet; then back home. */
    public static void buy(MainActivity main, String category, String product, String sellingType) {
        click(root(main), R.id.homeTab);
        waitUntil(() -> main.findViewById(R.id.productList) != null
                && ((RecyclerView) main.findViewById(R.id.productList)).getAdapter().getItemCount() > 0);
        RecyclerView categories = main.findViewById(R.id.productList);
        row(categories, R.id.recycler_home_prodotti_text, category).performClick();
        waitUntil(() -> top(main) instanceof ProductCategoryFragment);
        RecyclerView products = top(main).requireView().findViewById(R.id.productList);
        waitUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        row(products, R.id.recycler_by_category_prodotti_name, product).performClick();
        waitUntil(() -> top(main) instanceof ProductDetailFragment);
        Fragment page = top(main);
        click(page.requireView(), R.id.buyButton);
        // Choosing the selling type closes the detail page and returns to the category page.
        row(sheetRows(page), R.id.bottom_sheet_item_text1, sellingType).performClick();
        waitUntil(() -> top(main) instanceof ProductCategoryFragment);
        // Back from the category page to the home tab.
        main.onBackPressed();
        idleFor(100);
    }

    /** The rows of the option sheet that a page opened, once they show. */
    public static RecyclerView sheetRows(Fragment page) {
        waitUntil(() -> !page.getChildFragmentManager().getFragments().isEmpty());
        // The sheet is taken as the page's first child fragment; any other fragment there fails
        // the cast.
        OptionSheetFragment sheet = (OptionSheetFragment) page.getChildFragmentManager().getFragments().get(0);
        RecyclerView rows = sheet.requireView().findViewById(R.id.rvBottomSheet);
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return rows;
    }

    /** The row of a list at this position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition answers null for rows not laid out, so the row is
        // scrolled in and the layout given time first.
        list.scrollToPosition(position);
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row of a list whose view of this id shows this text. */
    public static View row(RecyclerView list, int id, String shown) {
        // Every row is scrolled into view in turn, so rows off screen are found too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (text(row, id).equals(shown)) return row;
        }
        throw new AssertionError("no row " + shown);
    }
}
