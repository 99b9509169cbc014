/*
 * Plain stand-in for the interface of Google Play's in-app billing service (billing service, not
 * rebuilt), with the calls IabHelper makes. No such service is on the device here: only a test
 * that binds its own Stub can answer these calls.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IInAppBillingService extends IInterface {

    /** Returns 0 when the given API version and item type are supported. */
    int isBillingSupported(int apiVersion, String packageName, String type);

    /** RESPONSE_CODE, and BUY_INTENT: the PendingIntent of the purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    /** RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST of the items owned. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    /**
     * Has no onTransact or proxy, so only in-process calls work, unlike a generated AIDL Stub.
     */
    abstract class Stub extends Binder implements IInAppBillingService {

        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process; null for any other binder. */
        public static IInAppBillingService asInterface(IBinder obj) {
            return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
