/*
 * Plain stand-in for UMP's ConsentInformation (consent service, not rebuilt).
 */
package com.google.android.ump;

public class ConsentInformation {

    public boolean canRequestAds() {
        // Always true here; in UMP it depends on the consent gathered.
        return true;
    }
}
