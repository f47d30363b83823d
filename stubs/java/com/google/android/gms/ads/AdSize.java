/*
 * Stand-in for the ad service (com.google.android.gms.ads), which is not rebuilt here: no ad is
 * ever filled.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
