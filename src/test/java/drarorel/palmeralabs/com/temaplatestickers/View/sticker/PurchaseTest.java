/*
 * Robolectric tests of the remove-ads purchase in StickerManagementActivity, driven by whether a
 * billing service can be bound. With none bound, the editor keeps its AdView banner and a tap on
 * remove_ads ends in the purchase_failure toast. With TestBillingService bound in the Play billing
 * package, reporting the no-ads item as owned, the banner container empties and each purchase
 * answer is judged by its developerPayload. The apps API is started once per class, and the saved
 * strings and can_show_ads flag are reset before every test.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;

import drarorel.palmeralabs.com.flavorstickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.TestSupport;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The test's own billing service: it owns the items listed in owned. */
    static class TestBillingService extends IInAppBillingService.Stub {
        /**
         * Each entry is the JSON text of one purchase, as built by purchase(); add entries before
         * the editor opens so its first query sees them.
         */
        final ArrayList<String> owned = new ArrayList<>();

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Reports support for any API version and item type, so a bound service is never
            // turned down at this check.
            return IabHelper.BILLING_RESPONSE_RESULT_OK;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            // The buy intent is an empty immutable PendingIntent; the tests deliver the purchase
            // answer themselves through onActivityResult, so what it opens does not matter.
            answer.putParcelable(IabHelper.RESPONSE_BUY_INTENT, PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putStringArrayList(IabHelper.RESPONSE_INAPP_ITEM_LIST, owned);
            // The signature list is a copy of the owned strings, so it always has as many entries
            // as the item list.
            answer.putStringArrayList(IabHelper.RESPONSE_INAPP_SIGNATURE_LIST, new ArrayList<>(owned));
            return answer;
        }
    }

    @BeforeClass
    public static void startApi() throws Exception {
        TestSupport.appsApi();
    }

    @Before
    public void launchedAndConsented() {
        // Before each test the no-ads SKU and the pk_r_p value are saved from BuildConfig, and ads
        // are allowed, so every test starts from the same settings.
        PLApplication.save_string("in_app_no_ads_sku", BuildConfig.in_app_no_ads_sku);
        PLApplication.save_string("pk_r_p", BuildConfig.pk_r_p);
        PLApplication.can_show_ads = true;
    }

    private StickerManagementActivity openEditor() {
        // setup() drives the activity through create, start and resume, so its views can be looked
        // up at once.
        return Robolectric.buildActivity(StickerManagementActivity.class).setup().get();
    }

    /**
     * Builds the text of one purchase of the no-ads item: purchase("x") gives an object with
     * orderId "order-1", productId the no-ads SKU and developerPayload "x".
     */
    private static String purchase(String payload) throws Exception {
        return new JSONObject().put("orderId", "order-1").put("productId", BuildConfig.in_app_no_ads_sku)
                .put("developerPayload", payload).toString();
    }

    /**
     * Registers a service for the billing bind action in package com.android.vending and makes
     * bindService with that intent hand back a new TestBillingService; it must run before
     * openEditor for the editor to reach it.
     */
    private TestBillingService bindBillingService() {
        TestBillingService service = new TestBillingService();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName name = new ComponentName("com.android.vending", "com.android.vending.Billing");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service);
        return service;
    }

    @Test
    public void unpaidEditorKeepsBannerAndPurchaseFails() {
        StickerManagementActivity editor = openEditor();
        FrameLayout banner = editor.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // No billing service is bound in this test, so the tap ends in the failure toast and the
        // banner stays.
        editor.findViewById(R.id.remove_ads).performClick();
        assertEquals(editor.getString(R.string.purchase_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void ownedNoAdsTakesBannerAwayAndPurchaseChecksPayload() throws Exception {
        TestBillingService service = bindBillingService();
        service.owned.add(purchase("bought-earlier"));
        StickerManagementActivity editor = openEditor();
        FrameLayout banner = editor.findViewById(R.id.banner_container);
        // The banner is not removed at once, so the test idles until the container has no
        // children.
        TestSupport.idleUntil(() -> banner.getChildCount() == 0);

        editor.findViewById(R.id.remove_ads).performClick();
        // This payload differs from the one saved under payload_inapp, so the answer is refused
        // with purchase_wrong_payload.
        Intent answer = new Intent().putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, purchase("another-payload"));
        // Calling onActivityResult directly delivers the purchase screen's answer with the request
        // code the editor uses for removing ads.
        editor.onActivityResult(StickerManagementActivity.REQUEST_REMOVE_ADS, Activity.RESULT_OK, answer);
        assertEquals(editor.getString(R.string.purchase_wrong_payload), ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.remove_ads).performClick();
        // payload_inapp is read after the second tap, so the answer carries the value saved at
        // that point, and the matching payload gives purchase_completed.
        answer = new Intent().putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, purchase(PLApplication.get_string("payload_inapp")));
        editor.onActivityResult(StickerManagementActivity.REQUEST_REMOVE_ADS, Activity.RESULT_OK, answer);
        assertEquals(editor.getString(R.string.purchase_completed), ShadowToast.getTextOfLatestToast());
    }
}
