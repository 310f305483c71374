/*
 * Launches the app as a device would, for a quick look at its first screen. The class setup starts
 * a ShopServer and puts its address in the als.baseUrl system property before any activity is
 * built. The test then builds the launcher activity from the package's launch intent and follows
 * each activity it starts for about five seconds of looper time. The screen reached last is
 * printed by class name and drawn into a PNG under target/.
 */
package com.torteria.als;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import shopserver.ShopServer;

/**
 * The start command (README): starts the stand-in shop server, launches the app's launcher activity as
 * the host does, waits out the splash, prints the screen that shows and saves a screenshot under target/.
 * Excluded from the normal test run; run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp-xhdpi")
public class StartApp {
    /**
     * Shared by the class setup and teardown, so one server serves the whole run.
     */
    static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
        System.setProperty("als.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the activity the manifest declares as launcher, so the test
        // follows whatever class that is instead of a fixed one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched: " + activity.getClass().getSimpleName());
        // Each of the 50 rounds advances 100 ms of looper time, so delayed posts such as a
        // splash's wait get up to 5 s to run; the 20 ms real sleep lets callbacks from network
        // threads reach the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Each started activity is built and set up in turn, so after a hand-over activity
            // holds the newest screen; if nothing starts, the previous one stays.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        // A final idle runs whatever the last setup posted before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, about 822 by 1600 pixels under the
        // configured w411dp-h800dp at xhdpi (2x).
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come from the class's native graphics mode; quality 100 is ignored for PNG,
        // which is lossless.
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        // Creates target/ when missing; the relative path resolves against the working directory
        // of the test run.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
