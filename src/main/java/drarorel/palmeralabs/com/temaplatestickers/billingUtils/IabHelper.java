/*
 * Wraps the in-app billing service interface around one purchase flow at a time. startSetup binds
 * the service and sets mSetupDone once the service reports in-app support. queryInventoryAsync and
 * launchPurchaseFlow both use mService, and the host activity must pass its results to
 * handleActivityResult to complete a purchase. The pending flow lives in mAsyncInProgress,
 * mRequestCode and mPurchaseListener, which flagEndAsync clears. dispose unbinds and resets the
 * state, after which setup has to run again.
 */
package drarorel.palmeralabs.com.temaplatestickers.billingUtils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Helper de in-app billing: conecta con el servicio de billing de Google Play, consulta las compras
 * hechas y lanza el flujo de compra. Sin servicio en el dispositivo, todo termina en un resultado
 * de fallo.
 */
public class IabHelper {
    /**
     * 0 and 3 are response codes from the service; the negative IABHELPER codes are made in this
     * class and stay apart from the service's own.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_NOT_READY = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Every service call asks for version 3 of the billing API.
     */
    static final int API_VERSION = 3;

    /**
     * The application context, so holding it does not keep an activity alive.
     */
    Context mContext;
    /** Kept as given. */
    String mSignatureBase64;
    /**
     * Null until the service connects, and again after a disconnect or dispose.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    boolean mSetupDone = false;
    boolean mDebugLog = false;
    boolean mAsyncInProgress = false;
    /**
     * Request code of the pending flow; handleActivityResult ignores results carrying any other
     * code.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the billing service; the listener is told when it answers whether it supports in-app
     * items, or at once when there is no such service.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pinned to one package, so only that app's billing service can match the intent.
        serviceIntent.setPackage("com.android.vending");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // isBillingSupported returns 0 when in-app items are supported; any other code
                // leaves mSetupDone false.
                int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                        : mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                logDebug("Billing setup: " + response);
                // ServiceConnection callbacks come on the main thread, so the listener runs there.
                listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 not supported."));
            }
        };
        // When no service matches the intent or bindService fails, the connection is dropped and
        // the listener hears BILLING_UNAVAILABLE immediately, inside this call.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /** Asks the service for the items owned off the UI thread; the listener is called on the UI thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Bound to the main looper, so the listener runs on the UI thread whichever thread called
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success, and each failure path below replaces it.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    // With mService null, before setup or after a disconnect, this throws, and the
                    // catch reports IABHELPER_BAD_RESPONSE.
                    Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt(RESPONSE_CODE);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory.");
                    } else {
                        ArrayList<String> purchases = owned.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
                        ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                        // The two lists are parallel: signature i belongs to purchase i. A null
                        // list or a shorter signature list throws into the catch, and the
                        // inventory delivered may then hold the entries added before the throw.
                        for (int i = 0; i < purchases.size(); i++)
                            inventory.addPurchase(new Purchase(purchases.get(i), signatures.get(i)));
                    }
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory: " + e);
                }
                // Copied into finals so the posted Runnable can capture them.
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    /** Ends a purchase flow whose result never came back, so a new one can start. */
    public void flagEndAsync() {
        mAsyncInProgress = false;
        mPurchaseListener = null;
    }

    /**
     * Opens the service's purchase screen; its result reaches the listener through
     * handleActivityResult with requestCode.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // A call made before setup succeeded, or while a flow is pending, fails at once with
        // IABHELPER_NOT_READY and leaves the pending state untouched.
        if (!mSetupDone || mService == null || mAsyncInProgress) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_READY, "Billing service not ready."), null);
            return;
        }
        // extraData goes to the service as the purchase's developer payload.
        Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        int response = buyIntentBundle.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
            return;
        }
        PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
        // Stored before the screen opens, because its result arrives later in act's
        // onActivityResult, which must forward it to handleActivityResult.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mAsyncInProgress = true;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Clears the pending state first, so the failed launch does not block the next
            // purchase.
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /** Returns true when the result belongs to the purchase flow, whose listener it then tells. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving when no flow is pending, returns
        // false and is left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        // Kept in a local before flagEndAsync clears the field, so it can still be called, and the
        // listener may start a new flow.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        flagEndAsync();
        // Cases: a cancelled screen gives IABHELPER_USER_CANCELLED, RESULT_OK without data gives
        // IABHELPER_BAD_RESPONSE, and RESULT_OK with data but no RESPONSE_CODE extra defaults to
        // 0.
        int response = resultCode != Activity.RESULT_OK ? IABHELPER_USER_CANCELLED
                : data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        try {
            // Success needs both a 0 code and purchase data; a JSONException while building the
            // Purchase turns the result into a bad response.
            if (response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
                listener.onIabPurchaseFinished(new IabResult(response, "Success"),
                        new Purchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE)));
                return true;
            }
        } catch (JSONException e) {
            response = IABHELPER_BAD_RESPONSE;
        }
        // A 0 code that gets here means the purchase data was missing or unreadable, so it is
        // reported as IABHELPER_BAD_RESPONSE, while other codes pass through unchanged. Every
        // matched result returns true.
        listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Purchase did not go through."), null);
        return true;
    }

    public void dispose() {
        // mServiceConn is null when setup found no service or binding failed, and a second dispose
        // finds it null and skips the unbind.
        if (mServiceConn != null)
            mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mSetupDone = false;
        mPurchaseListener = null;
    }

    void logDebug(String msg) {
        // Logs only after enableDebugLogging(true).
        if (mDebugLog)
            Log.d("IabHelper", msg);
    }
}
