/*
 * Tests the home screen's buttons and the results that come back to them. Each test gets a fresh
 * StickerActivity over mounted external storage. openHome takes the camera permission request that
 * the screen fires on opening, so later reads of started activities see only what the buttons
 * start. One test checks each button's request code and intent. The other feeds results back
 * through receiveResult and checks, by the centre pixel, that the editor opened on the expected
 * picture.
 */
package drarorel.palmeralabs.com.temaplatestickers.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.TestSupport;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.GridStickerActivity;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.StickerManagementActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    private StickerActivity home;
    private ShadowActivity shadowHome;

    @BeforeClass
    public static void startApi() throws Exception {
        TestSupport.appsApi();
    }

    @Before
    public void openHome() {
        TestSupport.mountExternalStorage();
        // A new activity for every test, so no test sees intents that an earlier test left queued.
        home = Robolectric.buildActivity(StickerActivity.class).setup().get();
        shadowHome = shadowOf(home);
        // The home screen asks for the camera when it opens.
        Intent asked = shadowHome.getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertEquals(Manifest.permission.CAMERA, asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
    }

    /**
     * Clicks a button and returns the intent it started for a result. A start for a result also
     * lands in the plain started-activity queue, so that copy is popped here. This lets
     * editorPictureColour's getNextStartedActivity return the editor and not this intent.
     */
    private ShadowActivity.IntentForResult click(int button) {
        home.findViewById(button).performClick();
        shadowHome.getNextStartedActivity();
        return shadowHome.getNextStartedActivityForResult();
    }

    /** The editor that the home screen started, and the colour of the picture it shows. */
    private int editorPictureColour() throws Exception {
        // After a result is received, the editor is the next plain started activity.
        Intent started = shadowHome.getNextStartedActivity();
        assertEquals(StickerManagementActivity.class.getName(), started.getComponent().getClassName());
        ImageView picture = Robolectric.buildActivity(StickerManagementActivity.class, started).setup().get().findViewById(R.id.sticker_picture);
        // The picture loads off the main thread; this waits until the loading spinner has been
        // replaced.
        TestSupport.idleUntilLoaded(picture);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // The centre pixel is sampled, so a single-colour source gives its colour however the
        // image is scaled or cropped at its edges.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void buttonsStartCameraPickerBackgroundsAndStorePage() throws Exception {
        // Request code 100 is the camera. The output Uri must equal StickerActivity.fileUri, the
        // static value the activity uses when the result arrives.
        ShadowActivity.IntentForResult camera = click(R.id.button_photo);
        assertEquals(100, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(StickerActivity.fileUri, output);
        // The path begins with the FileProvider path name of the public Pictures/<package> folder,
        // and the file name begins with IMG_.
        assertTrue(output.getPath().startsWith("/pictures/" + home.getPackageName() + "/IMG_"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both the read and the write grant must be set, so that the camera app can write the
        // photo to the content Uri.
        assertEquals(grants, camera.intent.getFlags() & grants);
        // Where Pictures/<package> can't be made, the photo goes to the app's own files instead.
        Path pictures = Files.createDirectories(Paths.get("target/blocked-storage/Pictures")).toAbsolutePath();
        Path file = Files.write(pictures.resolveSibling("file"), new byte[0]);
        Files.deleteIfExists(pictures.resolve(home.getPackageName()));
        Files.createSymbolicLink(pictures.resolve(home.getPackageName()), file.resolve("folder"));
        // The public directory now resolves to this blocked tree, so the next photo falls back to
        // the app's own files, which the /files/ prefix shows.
        ShadowEnvironment.setExternalStoragePublicDirectory(pictures.getParent());
        output = click(R.id.button_photo).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().startsWith("/files/" + home.getPackageName() + "/IMG_"));

        ShadowActivity.IntentForResult picker = click(R.id.button_gallery);
        // Request code 102 is the gallery picker, an ACTION_GET_CONTENT for any image type.
        assertEquals(102, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        ShadowActivity.IntentForResult backgrounds = click(R.id.button_backgrounds);
        assertEquals(103, backgrounds.requestCode);
        assertEquals(GridStickerActivity.class.getName(), backgrounds.intent.getComponent().getClassName());
        // Request code 103 opens GridStickerActivity, with uri_content pointing at the provider's
        // backgrounds/files listing.
        assertEquals(BuildConfig.CONTENT_PROVIDER_URI + "backgrounds/files", backgrounds.intent.getStringExtra("uri_content"));

        Uri storePage = Uri.parse("market://details?id=" + home.getPackageName());
        // Both the rate button and the rate icon open the store's details page for this package
        // through a plain startActivity.
        for (int rate : new int[]{R.id.button_rate_app, R.id.icon_rate_app}) {
            home.findViewById(rate).performClick();
            assertEquals(storePage, shadowHome.getNextStartedActivity().getData());
        }
    }

    @Test
    public void photoPictureAndBackgroundResultsOpenTheEditorOnThem() throws Exception {
        ShadowActivity.IntentForResult camera = click(R.id.button_photo);
        // A cancelled camera result must start nothing.
        shadowHome.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowHome.getNextStartedActivity());

        camera = click(R.id.button_photo);
        // Writes a 40×30 magenta PNG to the very Uri that the camera intent carried, as a camera
        // app would, before it reports RESULT_OK.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        try (OutputStream out = home.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowHome.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Color.MAGENTA, editorPictureColour());

        ShadowActivity.IntentForResult picker = click(R.id.button_gallery);
        // The gallery result carries a content Uri of the bundled sky background; its centre is
        // rgb(120, 190, 240).
        shadowHome.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(BuildConfig.CONTENT_PROVIDER_URI + "backgrounds/sky.png")));
        assertEquals(Color.rgb(120, 190, 240), editorPictureColour());

        ShadowActivity.IntentForResult backgrounds = click(R.id.button_backgrounds);
        // Builds the grid from the intent the button started and clicks item 0. The grid's result
        // code and intent are then passed back to home, and the editor must open on that
        // background, whose centre is rgb(230, 210, 150).
        GridStickerActivity grid = Robolectric.buildActivity(GridStickerActivity.class, backgrounds.intent).setup().get();
        ((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        shadowHome.receiveResult(backgrounds.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals(Color.rgb(230, 210, 150), editorPictureColour());
    }
}
