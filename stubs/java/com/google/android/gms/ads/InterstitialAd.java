/*
 * Stand-in for the ad service (com.google.android.gms.ads), which is not rebuilt here: no ad is
 * ever filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Never filled: always false. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
