/*
 * Exercises StickerManagementActivity opened on the bundled sky background: adding a sticker from
 * the picker, dragging it, turning it with two fingers, flipping it, saving the picture and
 * sharing it. Touches are built as raw MotionEvents and dispatched straight to the sticker view,
 * so their coordinates stay in the view's own space even after it moves. The saved picture is
 * checked by pixel colour: SKY in a far corner and RED under the sticker's centre.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * The colours of sky.png and red_circle.png at the points the tests sample.
     */
    private static final int SKY = Color.rgb(120, 190, 240);
    private static final int RED = Color.rgb(220, 30, 30);

    @BeforeClass
    public static void startApi() throws Exception {
        TestSupport.appsApi();
    }

    /**
     * One pointer at (x, y) in the view's own coordinates. The event is recycled after dispatch,
     * since obtain takes it from a shared pool.
     */
    private static void touch(ImageView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static StickerManagementActivity openEditorOnSky() {
        // The editor takes the picture to open from the intent's data, here a content Uri from the
        // app's own provider.
        Intent open = new Intent().setData(Uri.parse(BuildConfig.CONTENT_PROVIDER_URI + "backgrounds/sky.png"));
        return Robolectric.buildActivity(StickerManagementActivity.class,
                open.setClassName(RuntimeEnvironment.getApplication(), StickerManagementActivity.class.getName())).setup().get();
    }

    /** count fingers (1 or 2) of a pair 60 px apart around (60, 60), on a line at the given angle. */
    private static void twoFingers(ImageView view, int action, int count, double degrees) {
        // Pointer 0 sits 30 px on one side of (60, 60) along the angle and pointer 1 sits 30 px on
        // the other. At 0° they are (30, 60) and (90, 60); at 90°, (60, 30) and (60, 90). When
        // count is 1, only pointer 0 is sent.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            double side = i == 0 ? -30 : 30;
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = (float) (60 + side * Math.cos(Math.toRadians(degrees)));
            coords[i].y = (float) (60 + side * Math.sin(Math.toRadians(degrees)));
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state, button state, x and y precision of
        // 1, device id, edge flags, source and flags, all zero apart from the precisions.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void twoFingerGesture(ImageView view, double... degrees) {
        // The first finger goes down, then the second, with pointer index 1 encoded in the action
        // bits. A MOVE follows for every angle, including the starting one. Finally the second
        // finger and then the first lift at the last angle.
        twoFingers(view, MotionEvent.ACTION_DOWN, 1, degrees[0]);
        twoFingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, degrees[0]);
        for (double angle : degrees) twoFingers(view, MotionEvent.ACTION_MOVE, 2, angle);
        double last = degrees[degrees.length - 1];
        twoFingers(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, last);
        twoFingers(view, MotionEvent.ACTION_UP, 1, last);
    }

    @Test
    public void stickerHeldStillByTwoFingersDoesNotTurn() throws Exception {
        StickerManagementActivity editor = openEditorOnSky();
        editor.findViewById(R.id.add_sticker).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", BuildConfig.CONTENT_PROVIDER_URI + "stickers/red_circle.png"));
        // Child 0 is the picture, so the added sticker is child 1.
        ImageView sticker = (ImageView) ((FrameLayout) editor.findViewById(R.id.sticker_canvas)).getChildAt(1);

        // The repeated 15 gives a first move with no turn. The net turn from 15° to 44.5° is
        // 29.5°, so the rotation must be 30° within 1°.
        twoFingerGesture(sticker, 15, 15, 20, 25, 30, 35, 40, 45, 44.5);
        float turned = sticker.getRotation();
        assertEquals(30f, turned, 1f);
        // Changes of only 0.05° back and forth must leave the rotation where the first gesture
        // left it, within 0.01°.
        twoFingerGesture(sticker, 60, 60, 60.05, 60, 60.05);
        assertEquals(turned, sticker.getRotation(), 0.01f);
    }

    @Test
    public void stickerIsPlacedMovedFlippedSavedAndShared() throws Exception {
        TestSupport.mountExternalStorage();
        // Granted up front, so saving goes straight to writing the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StickerManagementActivity editor = openEditorOnSky();
        ShadowActivity shadowEditor = shadowOf(editor);
        ImageView picture = editor.findViewById(R.id.sticker_picture);
        // The background must finish loading before anything is placed or saved over it.
        TestSupport.idleUntilLoaded(picture);

        // The picker's sticker is placed over the picture.
        editor.findViewById(R.id.add_sticker).performClick();
        ShadowActivity.IntentForResult picker = shadowEditor.getNextStartedActivityForResult();
        assertEquals(TabStickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowEditor.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", BuildConfig.CONTENT_PROVIDER_URI + "stickers/red_circle.png"));
        FrameLayout canvas = editor.findViewById(R.id.sticker_canvas);
        assertEquals(2, canvas.getChildCount());
        ImageView sticker = (ImageView) canvas.getChildAt(1);
        TestSupport.idleUntilLoaded(sticker);
        // Laid out away from the canvas's corner, it still follows each drag.
        ((FrameLayout.LayoutParams) sticker.getLayoutParams()).setMargins(40, 20, 0, 0);
        sticker.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 60, 40);
        touch(sticker, MotionEvent.ACTION_UP, 60, 40);
        // The first drag moves from (10, 10) to (60, 40), giving a translation of (50, 30). The
        // second, from (10, 10) to (30, 20), adds (20, 10) for a total of (70, 40). The
        // translation must therefore build on the one it started from.
        assertEquals(50f, sticker.getTranslationX(), 0.01f);
        assertEquals(30f, sticker.getTranslationY(), 0.01f);
        // A second drag goes on from where the first one left the sticker.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 30, 20);
        touch(sticker, MotionEvent.ACTION_UP, 30, 20);
        assertEquals(70f, sticker.getTranslationX(), 0.01f);
        assertEquals(40f, sticker.getTranslationY(), 0.01f);

        editor.findViewById(R.id.flip_sticker).performClick();
        // Flipping mirrors the sticker horizontally by setting scaleX to -1.
        assertEquals(-1f, sticker.getScaleX(), 0.01f);

        // Save: a new picture in Pictures/<package> with the sticker drawn over the picture.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), editor.getPackageName());
        // Remembers the files already in the folder, so exactly one new file can be picked out
        // after saving; listFiles would return null if the folder were absent.
        List<File> before = folder.exists() ? Arrays.asList(folder.listFiles()) : new ArrayList<>();
        editor.findViewById(R.id.save_picture).performClick();
        assertEquals(editor.getString(R.string.picture_saved), ShadowToast.getTextOfLatestToast());
        List<File> saved = new ArrayList<>(Arrays.asList(folder.listFiles()));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        Bitmap written = BitmapFactory.decodeFile(saved.get(0).getPath());
        // The sticker's centre in canvas coordinates is its left edge plus its translation plus
        // half its width; for example, left 40 plus 70 plus half the width. This check holds only
        // if the saved image uses the canvas's pixel space.
        int stickerX = (int) (sticker.getLeft() + sticker.getTranslationX() + sticker.getWidth() / 2);
        int stickerY = (int) (sticker.getTop() + sticker.getTranslationY() + sticker.getHeight() / 2);
        assertEquals(RED, written.getPixel(stickerX, stickerY));
        // Pixel (2, 2) lies far from the sticker, so it must still show the sky.
        assertEquals(SKY, written.getPixel(2, 2));

        // Share: the apps that take an image are offered; the chosen one gets the picture.
        ComponentName target = new ComponentName("org.share.target", "org.share.target.Send");
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(target, send);
        editor.findViewById(R.id.share_picture).performClick();
        ListView targets = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, targets.getAdapter().getCount());
        // Choosing the only entry must start an ACTION_SEND aimed at that package, with an
        // EXTRA_STREAM Uri that decodes as an image.
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        Intent shared = shadowEditor.getNextStartedActivity();
        assertEquals("org.share.target", shared.getPackage());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        try (InputStream image = editor.getContentResolver().openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertNotNull(BitmapFactory.decodeStream(image));
        }
    }
}
