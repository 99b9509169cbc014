/*
 * Checks the launch path. App must finish itself after starting StickerActivity, and
 * PLApplication.get_string must return the same billing values as BuildConfig. The home screen
 * must hold FragmentMain. With ads allowed, an AdView must fill the banner slot, and the scroll
 * view's bottom margin must equal the banner's height.
 */
package drarorel.palmeralabs.com.temaplatestickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import drarorel.palmeralabs.com.flavorstickers.App;
import drarorel.palmeralabs.com.flavorstickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.View.StickerActivity;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.FragmentMain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startApi() throws Exception {
        TestSupport.appsApi();
    }

    @Test
    public void appOpensHomeScreenWithConsentedBannerAndFinishes() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        // App only routes to the home screen, so it must already be finishing once its setup has
        // returned.
        assertTrue(app.isFinishing());
        assertEquals(BuildConfig.in_app_no_ads_sku, PLApplication.get_string("in_app_no_ads_sku"));
        assertEquals(BuildConfig.pk_r_p, PLApplication.get_string("pk_r_p"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), started.getComponent().getClassName());
        StickerActivity home = Robolectric.buildActivity(StickerActivity.class, started).setup().get();
        // The fragment must already be in the container when setup returns, so it is added during
        // creation and not at some later point.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentMain);

        // Consent: the UMP stand-in lets ads be requested, so the banner sits in its slot and the
        // scroll view keeps clear of it.
        assertTrue(PLApplication.can_show_ads);
        FrameLayout slot = home.findViewById(R.id.banner_container);
        assertTrue(slot.getChildAt(0) instanceof AdView);
        // The banner's height in pixels for this activity's density. Both the scroll view's bottom
        // margin and the laid-out AdView's height must equal it, so the scroll content stops
        // exactly where the banner starts.
        int bannerHeight = ((AdView) slot.getChildAt(0)).getAdSize().getHeightInPixels(home);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) home.findViewById(R.id.fragment_main_scrollview).getLayoutParams();
        assertEquals(bannerHeight, params.bottomMargin);
        assertEquals(bannerHeight, slot.getChildAt(0).getHeight());
    }
}
