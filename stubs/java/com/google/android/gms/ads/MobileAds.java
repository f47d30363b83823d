/*
 * Stand-in for the ad service (com.google.android.gms.ads), which is not rebuilt here: no ad is
 * ever filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
