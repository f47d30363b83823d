/*
 * Static helpers shared by the screens. runOnUIThread and cancelRunOnUIThread post runnables to,
 * or remove them from, ApplicationLoader.applicationHandler. dp and getPixelsInCM convert sizes to
 * pixels using the public static density and displayMetrics, which start as 1 and an empty
 * DisplayMetrics. checkPlay caches a string taken from this package's signature. shakeView chains
 * short animations that call back into themselves, and the network checks read the
 * ConnectivityManager's active network.
 */
package vpn.proxy.proxyom.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.reflect.Field;

public class AndroidUtilities {
    public static Point displaySize = new Point();
    public static float density = 1;
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    public static final int FLAG_TAG_BR = 1;
    public static final int FLAG_TAG_BOLD = 2;
    public static final int FLAG_TAG_ALL = 11;
    public static final int FLAG_TAG_COLOR = 4;
    public static final int FLAG_TAG_URL = 8;

    private static Runnable unregisterRunnable;
    private static ContentObserver callLogContentObserver;
    private static boolean hasCallPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    public static void runOnUIThread ( Runnable runnable ) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A delay of 0 uses post and any other value uses postDelayed. The handler must already exist,
     * since it is read without a null check.
     */
    public static void runOnUIThread ( Runnable runnable, long delay ) {
        if ( delay == 0 ) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Only pending posts of this same Runnable instance are removed, so callers must keep the
     * reference they posted.
     */
    public static void cancelRunOnUIThread ( Runnable runnable ) {
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }


    /**
     * Zero returns early. Any other value is rounded up, so a non-zero size never rounds down to 0
     * pixels.
     */
    public static int dp ( float value ) {
        if ( value == 0 ) {
            return 0;
        }
        // For example, with density 1.5, a value of 10 gives 15, and a value of 1 gives ceil(1.5)
        // = 2.
        return (int) Math.ceil(density * value);
    }

    public static float getPixelsInCM ( float cm, boolean isX ) {
        // Centimetres are converted to inches and then multiplied by the axis dpi. For example,
        // 2.54 cm at an xdpi of 160 gives 160 pixels.
        return (cm / 2.54f) * (isX ? displayMetrics.xdpi : displayMetrics.ydpi);
    }

    /**
     * This holds the result of checkPlay once computed, so the package manager is queried at most
     * once unless the field is reset.
     */
    static String author = null;

    public static String checkPlay () {
        if ( author == null ) {
            try {
                PackageInfo info = ApplicationLoader.applicationContext.getPackageManager().getPackageInfo("vpn.proxy.proxyom.filter", PackageManager.GET_SIGNATURES);
                author = info.signatures[0].toCharsString();
                // Strings longer than 66 characters are cut to characters 10 to 65, which is 56
                // characters. Shorter strings are kept whole.
                if ( author.length() > 66 )
                    author = author.substring(10, 66);
            } catch ( PackageManager.NameNotFoundException e ) {
                // The fallback is cached like a real result, so later calls do not retry the
                // lookup.
                author = "128";
            }
        }
        return author;
    }


    /**
     * The shake runs as a chain of animations, each 50 ms. Starting at num 0, the view moves to
     * dp(x), then -dp(x), and so on, alternating through num 5. When num 6 is reached, the view is
     * set straight back to 0, giving about 300 ms in all.
     */
    public static void shakeView ( final View view, final float x, final int num ) {
        if ( view == null ) {
            return;
        }
        if ( num == 6 ) {
            view.setTranslationX(0);
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationX", AndroidUtilities.dp(x)));
        animatorSet.setDuration(50);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd ( Animator animation ) {
                // Each finished step starts the next one with the opposite sign. After step 5, x
                // is 0, but the num == 6 branch resets the translation without animating.
                shakeView(view, num == 5 ? 0 : -x, num + 1);
            }
        });
        animatorSet.start();
    }

    /**
     * The active network is connected. Only the device's own state is read: no host is looked up.
     */
    public static boolean isInternetAvailable () {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * This uses isAvailable rather than isConnected, so it can be true for a network that is
     * usable but not yet connected.
     */
    public static boolean isNetworkAvailable () {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * This returns null if the ConnectivityManager is missing or if there is no active network.
     * Both public checks treat null as false.
     */
    private static NetworkInfo getActiveNetworkInfo () {
        ConnectivityManager manager = (ConnectivityManager) ApplicationLoader.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static Field mAttachInfoField;
    private static Field mStableInsetsField;
}
