/*
 * Launches App against the local apps API and builds StickerActivity from the intent App starts.
 * It then waits until the package list has loaded and draws the whole window at 480×800 into a
 * PNG. The API server is started in @BeforeClass because appsApi sets the URL that PLApplication
 * reads once the app runs.
 */
package drarorel.palmeralabs.com.temaplatestickers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import drarorel.palmeralabs.com.flavorstickers.App;
import drarorel.palmeralabs.com.temaplatestickers.View.StickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches App with the apps API server of stubs/ on loopback, follows it to the home
 * screen and writes a screenshot of it to target/home-screen.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startApi() throws Exception {
        TestSupport.appsApi();
    }

    @Test
    public void start() throws Exception {
        App app = Robolectric.buildActivity(App.class).setup().get();
        // App does not show the home screen itself, so the home activity is built from the next
        // intent it started.
        Intent home = shadowOf(app).getNextStartedActivity();
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, home).setup().get();
        // The package list fills off the main thread; idleUntil drains the main looper until the
        // list is non-empty and fails after about ten seconds.
        TestSupport.idleUntil(() -> !PLApplication.listPackages.isEmpty());

        View decor = activity.getWindow().getDecorView();
        // No real window lays the decor out here, so it is measured and laid out by hand at
        // exactly the bitmap's size before it is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap screenshot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screenshot));
        File file = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + file);
    }
}
