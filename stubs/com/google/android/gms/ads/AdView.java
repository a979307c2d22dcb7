// AdMob stand-in that shows no ad and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, unlike AdMob, which requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }
}
