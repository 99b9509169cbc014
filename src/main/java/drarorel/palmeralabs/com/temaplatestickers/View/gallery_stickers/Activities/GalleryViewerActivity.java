/*
 * Shows the device's image files full screen in a ViewPager, one page per path from
 * ImagesMediaStore, with a ListViewerFragment strip in its own container below. A page swipe calls
 * the strip's updateViewer with the new position, and a tap in the strip comes back through
 * onFragmentInteraction to move the pager. Positions are passed both ways unchanged, so the two
 * views must index identical lists. The strip is created once and looked up by container id after
 * a re-creation.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.Utils.ImagesMediaStore;
import drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Fragments.ListViewerFragment;

import java.io.File;
import java.util.List;

import plutils_image.palmeralabs.module.com.containerImg.PLImage;

/**
 * The device's images one at a time, above the ListViewerFragment strip; the two are kept in step.
 */
public class GalleryViewerActivity extends AppCompatActivity implements ListViewerFragment.OnFragmentInteractionListener {

    private ViewPager pager;
    private ListViewerFragment list_viewer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_viewer);
        // The media list below is read right after this check in the same call, whatever the check
        // returns.
        PLApplication.checkForReadExternalStoragePermissions(this);

        // The same list, in the same order, as the strip of ListViewerFragment.
        final List<String> files = ImagesMediaStore.getMediaFilesAsString();
        pager = findViewById(R.id.gallery_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView that is added to the container and returned as
                // the page's key object, which is the identity isViewFromObject compares against.
                ImageView image = new ImageView(GalleryViewerActivity.this);
                new PLImage(GalleryViewerActivity.this, Uri.fromFile(new File(files.get(position)))).getPicture()
                        .draw(image, getDrawable(R.drawable.loading_spinner));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the ImageView that instantiateItem returned, so it can be removed
                // directly.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Relies on list_viewer having been assigned further down in onCreate before the
                // first page change arrives.
                list_viewer.updateViewer(position);
            }
        });

        // After a re-creation the fragment manager has already restored the strip, so it is looked
        // up rather than added again, which would create a second copy.
        if (savedInstanceState == null) {
            list_viewer = ListViewerFragment.newInstance("");
            getSupportFragmentManager().beginTransaction().add(R.id.list_viewer_container, list_viewer).commit();
        } else {
            list_viewer = (ListViewerFragment) getSupportFragmentManager().findFragmentById(R.id.list_viewer_container);
        }
    }

    /** A tap on the strip shows that image. */
    @Override
    public void onFragmentInteraction(int position) {
        pager.setCurrentItem(position);
    }
}
