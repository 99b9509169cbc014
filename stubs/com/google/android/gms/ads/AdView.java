/*
 * Plain stand-in for the ads SDK's AdView (ad service, not rebuilt): a placeholder bar of the
 * banner's height that loads no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * The SDK's AdView throws on a second call; this one doesn't.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setHeight(adSize.getHeightInPixels(getContext()));
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
