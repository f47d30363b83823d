/*
 * Tests the proxy list and details screens under Robolectric against a MockWebServer that
 * TestApp.serve starts with canned JSON per path, with TestApp.reset before each test. The tests
 * cover both list modes with their paths and titles, newest-first order, and the error views for
 * no network, empty and failed loads. They also cover the delayed retry, the hand-off from a row
 * to the details screen, the details bottom sheet, and ProxyCell's relative time text.
 */
package vpn.proxy.proxyom.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;
import vpn.proxy.proxyom.filter.server.model.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ProxyListActivityTest {

    /**
     * A proxy whose created_at is left as %s, so each use formats in its own timestamp.
     */
    static final String PROXY = "{\"id\": 12, \"server\": \"b.example.org\", \"port\": 8443, \"secret\": \"ee01\", \"bywho\": \"@bob\", \"created_at\": \"%s\"}";
    /**
     * Two proxies: id 11 is a day older than id 12 and listed first, so newest-first ordering must
     * move id 12 to the top.
     */
    static final String PROXIES = "{\"proxies\": [{\"id\": 11, \"server\": \"a.example.org\", \"port\": 443, \"secret\": \"dd00\", \"bywho\": \"@alice\", \"created_at\": \"2020-01-01 00:00:00\"}, "
            + String.format(PROXY, "2020-01-02 00:00:00") + "]}";

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    private static ProxyListActivity open(int mode) {
        // Mode 1 requests /Proxyom with the title "Proxy list", and mode 2 requests
        // /FeaturedProxyom with "Featured proxies", as the first test checks.
        return Robolectric.buildActivity(ProxyListActivity.class, new Intent().putExtra("mode", mode)).setup().get();
    }

    private static RecyclerView rows(ProxyListActivity list) throws Exception {
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Rows load asynchronously, so this returns only once waitFor sees a child view in the
        // list.
        TestApp.waitFor(() -> recycler.getChildCount() > 0);
        return recycler;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String error(ProxyListActivity list) throws Exception {
        TestApp.waitFor(() -> list.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        // getCreatedFromResId gives the drawable the error image was set from; it is turned into a
        // tag so one string checks both text and image.
        int image = shadowOf(((ImageView) list.findViewById(R.id.errorImage)).getDrawable()).getCreatedFromResId();
        return text(list.getWindow().getDecorView(), R.id.errorText) + (image == R.drawable.ic_error_server ? " [server]" : image == R.drawable.ic_error_404 ? " [404]" : " [?]");
    }

    @Test
    public void listShowsNewestFirstWithTitleByModeAndBackCloses() throws Exception {
        // Map keys are request paths without the leading slash, as the "/Proxyom" path taken below
        // shows.
        MockWebServer server = TestApp.serve(Map.of("Proxyom", PROXIES, "FeaturedProxyom", "{\"proxies\": [" + String.format(PROXY, "2020-01-01 00:00:00") + "]}"));
        ProxyListActivity list = open(1);
        RecyclerView recycler = rows(list);
        assertEquals("/Proxyom", server.takeRequest().getPath());
        assertEquals("Proxy list", text(list.getWindow().getDecorView(), R.id.title));
        // Row 0 is the newer b.example.org, although PROXIES lists it second.
        assertEquals("b.example.org", text(recycler.getChildAt(0), R.id.server));
        assertEquals("by @bob", text(recycler.getChildAt(0), R.id.details));
        assertTrue(text(recycler.getChildAt(0), R.id.time).endsWith("days ago"));
        assertEquals("a.example.org", text(recycler.getChildAt(1), R.id.server));
        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());

        ProxyListActivity featured = open(2);
        rows(featured);
        // Both screens hit one server, and /Proxyom was already taken, so the featured request is
        // the next one.
        assertEquals("/FeaturedProxyom", server.takeRequest().getPath());
        assertEquals("Featured proxies", text(featured.getWindow().getDecorView(), R.id.title));
        server.shutdown();
    }

    @Test
    public void errorsShowTheirTextAndRetryLoadsAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The real network info is kept so it can be restored; with none active, the list shows
        // the no-internet text and the 404 image.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MockWebServer server = TestApp.serve(Map.of());
        assertEquals("No internet connection. [404]", error(open(1)));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back and a server given no paths, the list reports no proxies, as it
        // also does below for an empty proxies array.
        assertEquals("No proxies were found. [404]", error(open(1)));
        server.shutdown();

        server = TestApp.serve(Map.of("Proxyom", "{\"proxies\": []}"));
        TestApp.reset();
        assertEquals("No proxies were found. [404]", error(open(1)));
        server.shutdown();

        // That server is shut down, so this load fails with the server text and image.
        ProxyListActivity list = open(1);
        assertEquals("Could not connect to the server. [server]", error(list));
        TestApp.reset();
        server = TestApp.serve(Map.of("Proxyom", PROXIES));
        list.findViewById(R.id.retryButton).performClick();
        // Retry hides the error at once but delays the reload: there is no request by 1400 ms, and
        // two rows appear after 1500 ms.
        assertEquals(View.GONE, list.findViewById(R.id.errorLayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(0, server.getRequestCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, rows(list).getChildCount());
        server.shutdown();
    }

    @Test
    public void tapOnRowOpensDetailsWithThatProxy() throws Exception {
        MockWebServer server = TestApp.serve(Map.of("Proxyom", PROXIES));
        ProxyListActivity list = open(1);
        // Row 1 is the older a.example.org, which the intent must carry as a Parcelable under
        // "item".
        rows(list).getChildAt(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ProxyDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a.example.org", ((Proxy) intent.getParcelableExtra("item")).getServer());
        server.shutdown();
    }

    @Test
    public void detailsShowProxyAndBottomSheetOpensTelegramStoreOrShare() throws Exception {
        Proxy proxy = new Gson().fromJson(String.format(PROXY, "2020-01-01 00:00:00"), Proxy.class);
        ProxyDetailsActivity details = Robolectric.buildActivity(ProxyDetailsActivity.class, new Intent().putExtra("item", proxy)).setup().get();
        View screen = details.getWindow().getDecorView();
        assertEquals("b.example.org 8443 ee01", text(screen, R.id.server) + " " + text(screen, R.id.port) + " " + text(screen, R.id.secret));
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        // With that package installed, item 0 must send the proxy link to that package; the link
        // carries server, port and secret as query parameters.
        shadowOf(details.getPackageManager()).installPackage(telegram);
        String link = "https://t.me/proxy?server=b.example.org&port=8443&secret=ee01";

        Intent opened = tapSheetItem(details, 0);
        assertEquals(link + " org.telegram.messenger", opened.getDataString() + " " + opened.getPackage());
        opened = tapSheetItem(details, 1);
        assertEquals("https://play.google.com/store/apps/details?id=org.thunderdog.challegram", opened.getDataString());
        opened = tapSheetItem(details, 2);
        // Item 2 wraps a text share in a chooser, and its text is a fixed sentence followed by the
        // link.
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        assertEquals("Connect to this Telegram proxy: " + link,
                opened.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    private static Intent tapSheetItem(ProxyDetailsActivity details, int item) {
        // Each call presses start again because tapping an item must dismiss the sheet; the
        // sheet's child 0 is its title, so item n is child n + 1.
        details.findViewById(R.id.start).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup sheet = (ViewGroup) content.getChildAt(0);
        assertEquals("Choose an option", ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(item + 1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void cellTellsHowLongAgoInItsLargestUnit() {
        // UTC matches the format createdAt uses, so each written time parses back to the intended
        // instant.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ProxyCell cell = new ProxyCell(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // Offsets back from now in ms, with the expected text as a regex: 2 days plus 5 s reads "2
        // days ago", and -60 s, a future time, reads as empty. The format drops milliseconds, so
        // 30 s back can come out as 30 or 31 seconds ago; the extra 5 s keeps the other cases
        // inside their unit.
        Object[][] cases = {{2 * 86400_000L + 5000, "2 days ago"}, {3 * 3600_000L + 5000, "3 hours ago"},
                {5 * 60_000L + 5000, "5 minutes ago"}, {30_000L, "3[01] seconds ago"}, {-60_000L, ""}};
        for (Object[] c : cases) {
            cell.init(new Gson().fromJson(String.format(PROXY, format.format(new Date(now - (Long) c[0]))), Proxy.class));
            assertTrue(text(cell, R.id.time).matches((String) c[1]));
        }
        // A created_at that doesn't parse gives empty text.
        cell.init(new Gson().fromJson(String.format(PROXY, "yesterday"), Proxy.class));
        assertEquals("", text(cell, R.id.time));
    }
}
