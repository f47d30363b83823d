/*
 * Launches MainActivity under Robolectric after storing a chosen openTime, with TestApp.reset
 * before each test. The tests follow each home button to the intent it starts. They check that the
 * update screen opens only for an app version above 5, and trace which prompt a counter value
 * shows and what a tap on it does. They also check how the counter advances and wraps, and that
 * ads are set up only for ids longer than one character.
 */
package vpn.proxy.proxyom.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vpn.proxy.proxyom.filter.server.model.Update;
import vpn.proxy.proxyom.filter.utils.HistoryUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String STORE = "https://play.google.com/store/apps/details?id=vpn.proxy.proxyom.filter";

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    private static MainActivity launch(int openTime) {
        // Committed before building so MainActivity's create reads it; the activity then stores
        // the next value, for example 10 becomes 11 and 4 becomes 5.
        TestApp.prefs().edit().putInt("openTime", openTime).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The prompt's title, or null when no banner shows. */
    private static String prompt(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        // Fewer than two children means nothing was added over the layout, so no banner is
        // showing.
        if (content.getChildCount() < 2) {
            return null;
        }
        // Child 1 is the banner, its child 1 is the text column, and that column's child 0 is the
        // title, following Alerter.show's add order.
        ViewGroup texts = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(1);
        return ((TextView) texts.getChildAt(0)).getText().toString();
    }

    @Test
    public void homeButtonsOpenTheirScreensAndLinks() {
        MainActivity main = launch(0);
        int[] buttons = {R.id.start, R.id.proxy_list, R.id.featured_list, R.id.add_proxy, R.id.Rate_us, R.id.Join, R.id.share};
        String[] opened = {"ProxyListActivity 1", "ProxyListActivity 1", "ProxyListActivity 2", "AddProxyActivity 0", STORE,
                "https://t.me/ExampleChannel", "Free Telegram proxies, every day: " + STORE};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                assertEquals(opened[i], intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
            } else if (intent.getComponent() != null) {
                // Short class names of the app's classes start with ".", which substring(1) drops:
                // ".ProxyListActivity" with mode 1 gives "ProxyListActivity 1", and a missing mode
                // reads as 0.
                assertEquals(opened[i], intent.getComponent().getShortClassName().substring(1) + " " + intent.getIntExtra("mode", 0));
            } else {
                assertEquals(opened[i], intent.getDataString());
            }
        }
    }

    @Test
    public void updateScreenOpensOnlyOverVersionFive() {
        // The first launch, before this test sets any update, must start nothing.
        assertNull(shadowOf(launch(0)).getNextStartedActivity());
        // 5 and 6 sit on either side of the limit: 5 must start nothing and 6 must start
        // UpdateActivity.
        for (int version : new int[]{5, 6}) {
            HistoryUtils.setUpdate(new Gson().fromJson("{\"app_version\": " + version + "}", Update.class));
            Intent intent = shadowOf(launch(0)).getNextStartedActivity();
            assertEquals(version > 5, intent != null && intent.getComponent().getClassName().equals(UpdateActivity.class.getName()));
        }
    }

    @Test
    public void ratePromptAtThreeAndItsTapOpensStoreAndSetsFlag() {
        // openTime 10 shows the rate prompt. Tapping it opens the store link and sets ratedfalse,
        // and after 5 s of idle the banner's delayed removal has run.
        MainActivity main = launch(10);
        assertEquals("Rate us", prompt(main));
        assertEquals(11, TestApp.prefs().getInt("openTime", 0));
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(1).performClick();
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(TestApp.prefs().getBoolean("ratedfalse", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(prompt(main));
    }

    @Test
    public void promptsFollowCounterAndFlagsAndCounterWraps() {
        // openTime 6 shows the channel prompt, whose tap opens the channel link and sets
        // channeledfalse.
        MainActivity main = launch(6);
        assertEquals("Our Telegram channel", prompt(main));
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(1).performClick();
        assertEquals("https://t.me/ExampleChannel", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(TestApp.prefs().getBoolean("channeledfalse", false));
        // With channeledfalse set, 13 shows no prompt, and neither does 4, which stores 5; with
        // ratedfalse also set, 3 shows none.
        assertNull(prompt(launch(13)));
        assertNull(prompt(launch(4)));
        assertEquals(5, TestApp.prefs().getInt("openTime", -1));
        TestApp.prefs().edit().putBoolean("ratedfalse", true).commit();
        assertNull(prompt(launch(3)));
        // After 199 the stored counter is 0, not 200, so the counter wraps there.
        launch(199);
        assertEquals(0, TestApp.prefs().getInt("openTime", -1));
    }

    @Test
    public void adsAreSetUpOnlyForIdsLongerThanOneChar() {
        // A one-character id must leave interstitial null and the details banner GONE, while a
        // longer one must set up both; each id goes into all three ad keys.
        for (String id : new String[]{"x", "ca-app-pub-1"}) {
            TestApp.prefs().edit().putString("avs_ban", id).putString("avs_list", id).putString("avs_base", id).commit();
            launch(0);
            ProxyListActivity.initInterstitial();
            assertEquals(id.length() > 1, ProxyListActivity.interstitial != null);
            ProxyDetailsActivity details = Robolectric.buildActivity(ProxyDetailsActivity.class).setup().get();
            assertEquals(id.length() > 1 ? View.VISIBLE : View.GONE, details.findViewById(R.id.ads_banner).getVisibility());
        }
    }
}
