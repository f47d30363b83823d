/*
 * Exercises several AndroidUtilities helpers in one Robolectric test: delayed main-looper tasks
 * and their cancelling, dp conversion, pixels per centimetre, the value checkPlay returns, and
 * shakeView's motion.
 */
package vpn.proxy.proxyom.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilitiesTest {

    @Test
    public void helpersRunDelayedWorkConvertUnitsReadSignatureAndShake() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // A Runnable object of its own, so cancelling it must not touch the first task, which is a
        // separate method-reference instance.
        Runnable cancelled = runs::incrementAndGet;
        AndroidUtilities.runOnUIThread(runs::incrementAndGet, 500);
        AndroidUtilities.runOnUIThread(cancelled, 500);
        AndroidUtilities.cancelRunOnUIThread(cancelled);
        // At 499 ms neither task has run; one more millisecond reaches the 500 ms delay, and only
        // the uncancelled task runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, runs.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, runs.get());

        AndroidUtilities.density = 2.75f;
        try {
            // At density 2.75, 10dp is 27.5 px and must give 28, -1.5dp is -4.125 and must give
            // -4, and 0 stays 0.
            assertEquals("0 28 -4", AndroidUtilities.dp(0) + " " + AndroidUtilities.dp(10) + " " + AndroidUtilities.dp(-1.5f));
        } finally {
            // Density goes back to 1 even if the assertion fails, so later checks don't run at
            // 2.75.
            AndroidUtilities.density = 1;
        }
        AndroidUtilities.displayMetrics.xdpi = 160;
        // With xdpi 160, 2.54 cm is one inch, hence 160 px.
        assertEquals(160f, AndroidUtilities.getPixelsInCM(2.54f, true), 0.01f);

        TestApp.reset();
        assertEquals("0d06092a864886f70d01010105000382010f003082010a0282010100", AndroidUtilities.checkPlay());

        float[] farthest = {0};
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public void setTranslationX(float translationX) {
                // Keeps the largest absolute offset the animation sets, so the peak of 10 is
                // caught without stepping through frames.
                farthest[0] = Math.max(farthest[0], Math.abs(translationX));
                super.setTranslationX(translationX);
            }
        };
        AndroidUtilities.shakeView(view, 10, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(10f, farthest[0], 0.01f);
        assertEquals(0f, view.getTranslationX(), 0f);
    }
}
