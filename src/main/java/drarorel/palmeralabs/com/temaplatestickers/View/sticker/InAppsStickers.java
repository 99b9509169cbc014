/*
 * Wraps in-app billing for the sticker screen around an IabHelper. The constructor starts setup;
 * on success it registers a receiver for purchase-update broadcasts and queries the inventory
 * asynchronously. The shared query listener caches the inventory, fires the one-shot init callback
 * once and the update callback after every successful query. check_purchase reads only that cached
 * inventory, while buy launches a purchase flow tagged with a random payload and checks it when
 * the result arrives. The owning activity must forward handleActivityResult and call destroy,
 * after which mHelper is null and late query results are ignored.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.Utils.StringUtils;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabBroadcastReceiver;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabHelper;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabResult;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.Inventory;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.Purchase;

public class InAppsStickers implements IabBroadcastReceiver.IabBroadcastListener
{

    /**
     * Created only after a successful setup and stays null otherwise, which is why destroy checks
     * it before unregistering.
     */
    IabBroadcastReceiver mBroadcastReceiver=null;
    IabHelper mHelper;
    /**
     * Inventory from the last successful query; null until one succeeds, so check_purchase answers
     * false for every SKU before then.
     */
    Inventory inventory_purchases_buyed=null;
    StickerManagementActivity sticker_activity=null;
    boolean connected=false;
    boolean purchases_checked=false;
    /**
     * One-shot: cleared after the first successful query, so this callback runs at most once per
     * instance.
     */
    Callback_purchases_checked on_purchase_checked_init=null;
    Callback_purchases_updated on_purchases_updated=null;
    //Purchase updates
    final IabHelper.QueryInventoryFinishedListener in_app_billing_purchases_made = new IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("IN APP", "Query inventory finished.");
            // mHelper is null after destroy, so a query that finishes late changes nothing and
            // fires no callbacks.
            if (mHelper == null)
                return;
            // Set before the failure check, so a failed query still counts as checked while the
            // previously cached inventory is kept.
            purchases_checked = true;
            if (result.isFailure())
                return;
            inventory_purchases_buyed = inventory;
            if (on_purchase_checked_init != null) {
                on_purchase_checked_init.purchases_checked_init();
                on_purchase_checked_init=null;
            }
            if (on_purchases_updated != null) {
                on_purchases_updated.on_purchases_updated();
            }
            Log.d("IN APP", "Query inventory was successful.");
        }
    };

    public InAppsStickers(Context context, String public_key, final StickerManagementActivity activity, Callback_purchases_checked on_purchase_checked_init){
        sticker_activity=activity;
        mHelper = new IabHelper(context, public_key);
        this.on_purchase_checked_init=on_purchase_checked_init;
        IabHelper.OnIabSetupFinishedListener mServicesConected=new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("IN APP BILLING", "Problem setting up In-app Billing: " + result);
                    connected=false;
                    return;
                }
                connected=true;
                // The receiver is registered only on success, so later purchase-update broadcasts
                // re-run the same inventory query through receivedBroadcast.
                mBroadcastReceiver = new IabBroadcastReceiver(InAppsStickers.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                activity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                Log.d("in app", "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(in_app_billing_purchases_made);
            }
        };
        // The inventory query is started only from the setup listener above, never directly here.
        mHelper.startSetup(mServicesConected);
        mHelper.enableDebugLogging(true);
    }

    /**
     * True only when the cached inventory holds a purchase for this SKU and the payload check
     * passes; with no finished query it returns false.
     */
    public boolean check_purchase(String SKU)
    {
        if (inventory_purchases_buyed==null)
            return false;
        Purchase purchase=inventory_purchases_buyed.getPurchase(SKU);
        if (purchase==null)
            return false;
        if (!verifyDeveloperPayload(purchase)) {
            return false;
        }
        return true;
    }
    /** Accepts every purchase; the developer payload is read but not compared. */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }


    public void buy(final String SKU, final int request_code_id, final Callback_purchase callback_purchase) {
        // A 10-character random payload is sent with the purchase flow and must come back
        // unchanged in the returned purchase; it is also stored under "payload_inapp".
        final String payload=StringUtils.randomString(10);
        PLApplication.save_string("payload_inapp",payload);
        IabHelper.OnIabPurchaseFinishedListener o=new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase)
            {
                // Each outcome maps to exactly one callback and returns: null result, null
                // purchase, payload mismatch, or completion with the order id.
                if (result==null){
                    callback_purchase.purchase_null(SKU, request_code_id, result);
                    return;
                }
                if (purchase==null){
                    callback_purchase.purchase_failure(SKU, request_code_id, result,purchase);
                    return;
                }
                String Signature=purchase.getSignature();
                String Json=purchase.getOriginalJson();
                String Message=result.getMessage();
                // compareTo is nonzero whenever the returned payload differs from the one
                // generated for this particular buy call.
                if (purchase.getDeveloperPayload().compareTo(payload)!=0){
                    callback_purchase.purchase_wrong_payload(SKU, request_code_id, result,purchase);
                    return;
                }
                String order=purchase.getOrderId();
                callback_purchase.purchase_completed(SKU, request_code_id, result,purchase,order);
            }
        };
        mHelper.flagEndAsync();
        mHelper.launchPurchaseFlow(sticker_activity, SKU, request_code_id,
                o, payload);
    }

    //Purchase updates
    @Override
    public void receivedBroadcast() {
        // Reuses the shared listener, so on_purchases_updated fires after every successful refresh
        // triggered by a broadcast.
        mHelper.queryInventoryAsync(in_app_billing_purchases_made);
    }

    public void destroy()
    {
        if (mBroadcastReceiver!=null)
            sticker_activity.unregisterReceiver(mBroadcastReceiver);
        if (mHelper!=null)
            mHelper.dispose();
        // Nulling the helper makes handleActivityResult and the query listener no-ops from now on.
        mHelper=null;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results reach the helper only through this forwarding from the activity; after
        // destroy they are dropped.
        if (mHelper!=null)
            mHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
