// Stand-in for AdMob: an empty view in the ad's place; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Fetches nothing; the view stays empty, unlike AdMob.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
