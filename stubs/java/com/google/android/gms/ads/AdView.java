/*
 * Stand-in for the ad service (com.google.android.gms.ads), which is not rebuilt here: no ad is
 * ever filled.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Shows nothing. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
