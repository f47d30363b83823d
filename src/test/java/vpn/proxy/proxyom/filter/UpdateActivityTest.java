/*
 * Robolectric tests of UpdateActivity's download button: each case stores an Update parsed from
 * JSON, builds the activity, clicks btn_dl and inspects the next started intent. With playdl 1 the
 * store page is expected. With playdl 0 the APK at apk_link should be saved under external storage
 * and handed to the installer, or, without granted permissions, Dexter's screen should open.
 */
package vpn.proxy.proxyom.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import vpn.proxy.proxyom.filter.server.model.Update;
import vpn.proxy.proxyom.filter.utils.HistoryUtils;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    private static UpdateActivity openWith(String update) {
        // Stored before the activity is built, so anything it reads while being created already
        // sees this update.
        HistoryUtils.setUpdate(new Gson().fromJson(update, Update.class));
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        screen.findViewById(R.id.btn_dl).performClick();
        return screen;
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so a second call yields the next
        // one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void playDownloadOpensStorePage() {
        // The expected URL contains no "store", so the test requires the page to be built from the
        // package id rather than from play_link.
        UpdateActivity screen = openWith("{\"playdl\": 1, \"play_link\": \"store\", \"message\": \"Version 7 is out\"}");
        assertEquals("Version 7 is out", ((TextView) screen.findViewById(R.id.updateText)).getText().toString());
        assertEquals("https://play.google.com/store/apps/details?id=vpn.proxy.proxyom.filter", nextStarted().getDataString());
    }

    /** Downloads the APK that the response carries and checks that the installer opens on the whole file. */
    private static void downloadThenInstall(String name, byte[] apk, MockResponse response) throws Exception {
        MockWebServer server = new MockWebServer();
        // The single queued response answers the first request whatever its path, so name only
        // decides the saved file's name.
        server.enqueue(response);
        server.start();
        openWith("{\"playdl\": 0, \"apk_link\": \"" + server.url("/files/" + name) + "\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // peek leaves the intent queued, so nextStarted below still gets it.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = nextStarted();
        // Compared byte for byte, so a file missing the throttled last 512 bytes of the first
        // download fails here.
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "android/ins/" + name).toPath()));
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://vpn.proxy.proxyom.filter.provider/external_files/android/ins/" + name, installer.getDataString());
        server.shutdown();
    }

    private static byte[] apk(int length) {
        byte[] apk = new byte[length];
        // Seeding with the length makes each size's bytes the same on every run, e.g. apk(1500).
        new Random(length).nextBytes(apk);
        return apk;
    }

    @Test
    public void downloadSavesApkAndOpensInstaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "android").mkdirs());
        // the last 512 bytes come a second later, after the progress has passed 99 percent
        byte[] apk = apk(100 * 1024 + 512);
        // 102400 of 102912 bytes is about 99.5 percent.
        downloadThenInstall("app-7.apk", apk, new MockResponse().setBody(new Buffer().write(apk)).throttleBody(100 * 1024, 1, TimeUnit.SECONDS));
        // progress that jumps over 99 percent, and a server that gives no length
        apk = apk(1500);
        downloadThenInstall("small.apk", apk, new MockResponse().setBody(new Buffer().write(apk)));
        apk = apk(5000);
        // The 5000 bytes go out as four 1024-byte chunks and one of 904, with no Content-Length.
        downloadThenInstall("chunked.apk", apk, new MockResponse().setChunkedBody(new Buffer().write(apk), 1024));
    }

    @Test
    public void downloadWithoutPermissionsAsksThroughDexter() throws Exception {
        openWith("{\"playdl\": 0, \"apk_link\": \"http://127.0.0.1:1/app.apk\"}");
        // The test does not assume Dexter's screen is already started when performClick returns,
        // so it waits.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(DexterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
