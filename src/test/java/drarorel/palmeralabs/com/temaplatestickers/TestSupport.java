package drarorel.palmeralabs.com.temaplatestickers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stickersapi.AppsApiServer;

/** The apps API server of stubs/ on loopback, and waiting for work done on other threads. */
public class TestSupport {

    private static AppsApiServer server;

    /** Starts the server once and points PLApplication at it; call before the application starts. */
    public static AppsApiServer appsApi() throws IOException {
        // One server serves every test class in the JVM; only the URL is set again on each call.
        if (server == null)
            server = AppsApiServer.start(new File("stubs/stickersapi"));
        PLApplication.apps_api_url = server.apiUrl();
        return server;
    }

    /**
     * External storage as on a device, the public Pictures folder in it; one folder for every
     * test, since FileProvider keeps the roots it found first.
     */
    public static void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(new File("target/external-storage").getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Runs the main looper until condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds; the condition is checked before each round.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs work posted during the final sleep, then the assert fails the test if
        // the condition still doesn't hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until view shows its loaded picture instead of the loading spinner, a bitmap too. */
    public static void idleUntilLoaded(ImageView view) throws InterruptedException {
        // Compared by constant state, since each getDrawable call builds a new Drawable that
        // shares it.
        Drawable.ConstantState spinner = view.getContext().getDrawable(R.drawable.loading_spinner).getConstantState();
        idleUntil(() -> view.getDrawable().getConstantState() != spinner);
    }
}
