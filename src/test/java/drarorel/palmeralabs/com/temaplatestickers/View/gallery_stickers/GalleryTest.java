/*
 * Tests the "my stickers" flow. MediaProvider is registered under MediaStore's authority and
 * serves a list of picture paths held in a static list. With pictures, the my_stickers button
 * opens GalleryViewerActivity, where the thumbnail strip and the pager must keep the same item
 * selected. With none, a snackbar appears and nothing is started. The selected item is read from
 * the thumbnail's ColorDrawable background.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.TestSupport;
import drarorel.palmeralabs.com.temaplatestickers.View.StickerActivity;
import drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Activities.GalleryViewerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The device's media provider, stood in: it holds the pictures in files. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static and shared by every test; homeWithPictures clears it before it adds each test's
         * paths.
         */
        static final List<String> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 1; id <= files.size(); id++) {
                if (uri.getLastPathSegment().equals("media"))
                    cursor.addRow(new Object[]{id, "picture" + id + ".png", 100});
                else if (uri.getLastPathSegment().equals(String.valueOf(id)))
                    cursor.addRow(new Object[]{files.get(id - 1)});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @BeforeClass
    public static void startApi() throws Exception {
        TestSupport.appsApi();
    }

    private static StickerActivity homeWithPictures(String... files) {
        MediaProvider.files.clear();
        for (String file : files)
            MediaProvider.files.add(file);
        // Registering under MediaStore.AUTHORITY sends the app's media queries to this provider,
        // so it must happen before home starts.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        StickerActivity home = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // Drops the camera permission request that the home screen starts when it opens.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.my_stickers).performClick();
        return home;
    }

    private static int highlight(RecyclerView strip, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so only visible thumbnails can be checked.
        return ((ColorDrawable) strip.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    @Test
    public void myPicturesOpensViewerKeptInStepWithItsStrip() {
        StickerActivity home = homeWithPictures("/pictures/a.png", "/pictures/b.png", "/pictures/c.png");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryViewerActivity.class.getName(), started.getComponent().getClassName());
        GalleryViewerActivity viewer = Robolectric.buildActivity(GalleryViewerActivity.class, started).setup().get();
        RecyclerView strip = viewer.findViewById(R.id.recycler_list_viewer);
        ViewPager pager = viewer.findViewById(R.id.gallery_pager);
        int selected = ContextCompat.getColor(viewer, R.color.selected_item);
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(selected, highlight(strip, 0));

        // A tap on the third thumbnail shows it and moves the highlight.
        View third = strip.findViewHolderForAdapterPosition(2).itemView;
        // The centre of the third thumbnail, in the strip's coordinates. A DOWN followed 50 ms
        // later by an UP at the same point counts as a tap.
        float x = third.getLeft() + third.getWidth() / 2f, y = third.getTop() + third.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper through a simulated second, so posted and delayed work, such as the
        // click handling, completes before the checks.
        shadowOf(viewer.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(selected, highlight(strip, 2));
        assertEquals(Color.TRANSPARENT, highlight(strip, 0));

        // A swipe of the pager back moves the highlight again.
        pager.setCurrentItem(1);
        shadowOf(viewer.getMainLooper()).idle();
        assertEquals(selected, highlight(strip, 1));
        assertEquals(Color.TRANSPARENT, highlight(strip, 2));
    }

    @Test
    public void myPicturesWithNoPicturesShowsSnackbar() {
        StickerActivity home = homeWithPictures();
        // Lets the empty media query be handled and the snackbar be posted before the checks.
        shadowOf(home.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        ArrayList<View> shown = new ArrayList<>();
        // Exactly one view in the window must show the no-pictures text.
        home.getWindow().getDecorView().findViewsWithText(shown, home.getString(R.string.todavia_no_hay_imagenes), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
