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
        HistoryUtils.setUpdate(new Gson().fromJson(update, Update.class));
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        screen.findViewById(R.id.btn_dl).performClick();
        return screen;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void playDownloadOpensStorePage() {
        UpdateActivity screen = openWith("{\"playdl\": 1, \"play_link\": \"store\", \"message\": \"Version 7 is out\"}");
        assertEquals("Version 7 is out", ((TextView) screen.findViewById(R.id.updateText)).getText().toString());
        assertEquals("https://play.google.com/store/apps/details?id=vpn.proxy.proxyom.filter", nextStarted().getDataString());
    }

    @Test
    public void downloadSavesApkAndOpensInstaller() throws Exception {
        byte[] apk = new byte[150 * 1024];
        new Random(7).nextBytes(apk);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "android").mkdirs());

        openWith("{\"playdl\": 0, \"apk_link\": \"" + server.url("/files/app-7.apk") + "\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = nextStarted();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://vpn.proxy.proxyom.filter.provider/external_files/android/ins/app-7.apk", installer.getDataString());
        File saved = new File(Environment.getExternalStorageDirectory(), "android/ins/app-7.apk");
        TestApp.waitFor(() -> saved.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        server.shutdown();
    }

    @Test
    public void downloadWithoutPermissionsAsksThroughDexter() throws Exception {
        openWith("{\"playdl\": 0, \"apk_link\": \"http://127.0.0.1:1/app.apk\"}");
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(DexterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
