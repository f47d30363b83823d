/*
 * Starts SplashActivity against a MockWebServer that answers /getOptions, then checks what it
 * stores: each option goes into prefs under its m_key, typed by its name, and the update entry
 * goes into HistoryUtils. MainActivity must start exactly at 3 s, with the splash finishing. A
 * reply with an empty update list must still store the options and reach MainActivity.
 */
package vpn.proxy.proxyom.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockWebServer;
import vpn.proxy.proxyom.filter.utils.HistoryUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * One option per type: the string is stored as is, boolean "1" reads back as true, and integer
     * "42" reads back as 42.
     */
    static final String OPTIONS = "{\"options\": ["
            + "{\"name\": \"string\", \"m_key\": \"avs_list\", \"m_value\": \"ca-app-1\"},"
            + "{\"name\": \"boolean\", \"m_key\": \"ratedfalse\", \"m_value\": \"1\"},"
            + "{\"name\": \"integer\", \"m_key\": \"openTime\", \"m_value\": \"42\"}],"
            + "\"update\": [{\"app_version\": 7, \"playdl\": 1, \"play_link\": \"market\", \"message\": \"New version\"}]}";

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void startStoresOptionsAndOpensHomeAfterThreeSeconds() throws Exception {
        MockWebServer server = TestApp.serve(Map.of("getOptions", OPTIONS));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        // Options arrive asynchronously, so the checks wait until openTime is stored.
        TestApp.waitFor(() -> TestApp.prefs().contains("openTime"));
        assertEquals("/getOptions", server.takeRequest().getPath());
        assertEquals("ca-app-1", TestApp.prefs().getString("avs_list", null));
        assertTrue(TestApp.prefs().getBoolean("ratedfalse", false));
        assertEquals(42, TestApp.prefs().getInt("openTime", 0));
        assertEquals(7, HistoryUtils.getUpdate().getAppVersion());
        assertEquals("New version", HistoryUtils.getUpdate().getMessage());

        // At 2900 ms the splash is still open; 100 ms more reaches 3 s, when it starts
        // MainActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        assertNotNull(AndroidUtilities.author);
        server.shutdown();
    }

    @Test
    public void startWithAnEmptyUpdateListStillStoresOptionsAndOpensHome() throws Exception {
        // Greedy .* runs to the last "]", which closes the update array, so only the update entry
        // becomes [] and the options stay.
        MockWebServer server = TestApp.serve(Map.of("getOptions", OPTIONS.replaceAll("\\[\\{\"app_version.*\\]", "[]")));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        TestApp.waitFor(() -> TestApp.prefs().contains("openTime"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // No update is kept, and neither the stored options nor the move to MainActivity depend on
        // one.
        assertNull(HistoryUtils.getUpdate());
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        server.shutdown();
    }
}
