/*
 * Shared setup for the Robolectric tests: reset nulls the app's cached static fields, four of them
 * by reflection, and gives the app's package a fixed signature; serve answers HTTP from a map of
 * paths and writes its URL into the "mainconfig" preferences that prefs opens; and waitFor drives
 * the main looper until a condition holds. UpdateActivityTest calls reset before each case.
 */
package vpn.proxy.proxyom.filter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import vpn.proxy.proxyom.filter.server.ApiClient;
import vpn.proxy.proxyom.filter.utils.HistoryUtils;

/**
 * The host's part that a device gives (the app's signature, a server on this machine), and the
 * reset of the app's static caches, which outlive one test's application.
 */
class TestApp {

    static void reset() throws Exception {
        for (Field field : new Field[]{ApiClient.class.getDeclaredField("retrofit"), ApiClient.class.getDeclaredField("retrofit2"),
                HistoryUtils.class.getDeclaredField("sp"), ProxyListActivity.class.getDeclaredField("interstitial")}) {
            field.setAccessible(true);
            // A null target works only for static fields; an instance field in this list would
            // make set throw.
            field.set(null, null);
        }
        AndroidUtilities.author = null;
        // The shadow's own PackageInfo is edited in place, so later lookups of this package in the
        // same test see the new signature.
        PackageInfo info = shadowOf(ApplicationLoader.applicationContext.getPackageManager())
                .getInternalMutablePackageInfo(ApplicationLoader.applicationContext.getPackageName());
        info.signatures = new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f003082010a0282010100c3")};
    }

    static SharedPreferences prefs() {
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", 0);
    }

    /** Serves each path's body (or 404), and points server_base and server_base2 at it. */
    static MockWebServer serve(Map<String, String> bodies) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The leading slash is dropped, so a request for /a?b=1 looks up the key "a?b=1",
                // query included.
                String body = bodies.get(request.getPath().substring(1));
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // commit stores both values before returning, so code started after serve sees them; the
        // caller must shut the server down.
        prefs().edit().putString("server_base", server.url("/").toString())
                .putString("server_base2", server.url("/").toString()).commit();
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms sleep give the 10 s limit; a condition that already holds skips the
        // loop.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test once the rounds run out.
        assertTrue(condition.getAsBoolean());
    }
}
