/*
 * Runs TestApp.reset, stores the -Dserver value as both server_base and server_base2, and builds
 * SplashActivity. It then alternates main-looper idles with 10 ms sleeps until the prefs hold more
 * than those two entries or 500 rounds pass. After 3 s more of idle it prints the activity the
 * splash started (or the splash itself if none) and all stored prefs.
 */
package vpn.proxy.proxyom.filter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app at its launcher activity, with Robolectric as its host, against the server given
 * by -Dserver=http://127.0.0.1:PORT/ (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestApp.reset();
        String server = System.getProperty("server");
        // commit writes synchronously, so both servers are stored before the splash is built.
        TestApp.prefs().edit().putString("server_base", server).putString("server_base2", server).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 500 && TestApp.prefs().getAll().size() <= 2; i++) { // until options arrive beside the two servers
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            System.out.println("Activity up: " + Robolectric.buildActivity(MainActivity.class, next).setup().get().getClass().getName());
        } else {
            System.out.println("Activity up: " + splash.getClass().getName());
        }
        System.out.println("Options stored in mainconfig: " + TestApp.prefs().getAll());
    }
}
