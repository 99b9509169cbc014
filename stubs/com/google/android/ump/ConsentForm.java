/*
 * Plain stand-in for UMP's ConsentForm (consent service, not rebuilt).
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
