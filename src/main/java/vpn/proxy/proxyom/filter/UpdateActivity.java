/*
 * Shows the update message stored by HistoryUtils. The download button either opens the store
 * listing or downloads an APK and launches the package installer. The direct path needs INTERNET
 * and WRITE_EXTERNAL_STORAGE: with both granted DownApk runs, otherwise Dexter asks for them.
 * DownApk streams the file into an android/ins folder on external storage and reports percent
 * progress to a dialog; the final update of 100 opens the installer, through a file Uri below
 * Android N or a FileProvider content Uri from N on. The wave view is set once to a fixed 30
 * percent fill and is never updated by the download.
 */
package vpn.proxy.proxyom.filter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import vpn.proxy.proxyom.filter.server.model.Update;
import vpn.proxy.proxyom.filter.utils.HistoryUtils;

public class UpdateActivity extends AppCompatActivity {
    TextView updateText;
    Button download;
    WaveLoadingView mWaveLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Update update = HistoryUtils.getUpdate();
        updateText = findViewById(R.id.updateText);
        download = findViewById(R.id.btn_dl);
        updateText.setText(update.getMessage());
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store route needs playdl equal to 1 and a non-null play link, but the page
                // it opens is built from this app's own package id rather than from getPlayLink.
                if (update.getPlaydl() == 1 && update.getPlayLink() != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=vpn.proxy.proxyom.filter")));
                } else {

                    // Checked against the application context; REQUEST_INSTALL_PACKAGES is
                    // requested below but is not part of this check.
                    if (ContextCompat.checkSelfPermission(ApplicationLoader.applicationContext, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(ApplicationLoader.applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // getApkLink becomes urls[0] in doInBackground.
                        new DownApk().execute(update.getApkLink());
                    } else {
                        Dexter.withActivity(UpdateActivity.this)
                                .withPermissions(
                                        Manifest.permission.INTERNET,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.REQUEST_INSTALL_PACKAGES
                                ).withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                            }
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            }
                        }).check();
                    }
                }
            }
        });
        mWaveLoadingView = findViewById(R.id.waveLoadingView);
        mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.SQUARE);
        mWaveLoadingView.setCenterTitleColor(Color.GRAY);
        mWaveLoadingView.setBottomTitleSize(18);

        mWaveLoadingView.setProgressValue(30);
        mWaveLoadingView.setBorderWidth(0);
        mWaveLoadingView.setAmplitudeRatio(60);
        mWaveLoadingView.setTopTitleStrokeWidth(6);
        mWaveLoadingView.setAnimDuration(10000);
        mWaveLoadingView.startAnimation();

    }
    /**
     * An AsyncTask: onPreExecute shows the dialog on the UI thread, doInBackground downloads on a
     * worker thread, and onProgressUpdate and onPostExecute return to the UI thread. installed
     * makes the installer launch at most once and tells onPostExecute whether to report failure.
     */
    private class DownApk extends AsyncTask<String, Integer, Void> {

        /**
         * Written on the worker thread and read in onProgressUpdate only after
         * publishProgress(100), once the file is complete.
         */
        String apkPath;
        ProgressDialog progressDialog ;
        private boolean installed = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog= new ProgressDialog(UpdateActivity.this);
            progressDialog.setTitle(UpdateActivity.this.getResources().getString(R.string.update));
            progressDialog.setMessage(UpdateActivity.this.getResources().getString(R.string.PleaseWaitToLoad));
            // A maximum of 100 lets the published percentages feed setProgress directly.
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... urls) {
            File direct = new File(Environment.getExternalStorageDirectory()
                    + "/android/ins/");
            if (!direct.exists()) {
                // mkdir creates only the last path component; if the folder still doesn't exist,
                // the else branch below dismisses the dialog and logs.
                direct.mkdir();
            }
            URL url = null;
            try {
                url = new URL(urls[0]);
                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                apkPath = "";
                try {
                    if (direct.exists()) {
                        connection = (HttpURLConnection) url.openConnection();

                        input = connection.getInputStream();
                        String str = url.getPath();
                        // Takes the last URL path segment without the query: for /files/app-v2.apk
                        // the file becomes app-v2.apk inside the folder above.
                        String filename = str.substring(str.lastIndexOf('/') + 1);
                        apkPath = direct + "/" + filename;
                        output = new FileOutputStream(apkPath);
                        // Returns -1 when the server sends no length; then no intermediate
                        // progress is published, only the final 100.
                        int fileLength = connection.getContentLength();
                        byte[] data = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // 100 is published once the whole file is written
                            if (fileLength > 0)
                                publishProgress((int) Math.min(99, total * 100 / fileLength));
                            output.write(data, 0, count);
                        }
                        if (input != null)
                            input.close();
                        if (output != null)
                            output.flush();
                        if (output != null)
                            output.close();
                        // An exception before this line skips it, so installed stays false and
                        // onPostExecute shows UpdateFailed.
                        publishProgress(100);

                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.e("Error", "Not found: " + direct);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the streams again so that an exception in the middle of the copy
                    // still releases them, then drops the connection.
                    try {
                        if (input != null)
                            input.close();
                        if (output != null)
                            output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (connection != null)
                        connection.disconnect();
                }
            } catch (MalformedURLException e) {
                // A malformed link downloads nothing and ends in the failure toast.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
            if(progress[0] == 100) {

                // The dialog is dismissed before the installer starts, so it does not stay over
                // it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Guards against a second launch if 100 arrives more than once.
                if (installed) {
                    return;
                }
                installed = true;
                // Below Android N a file Uri can be handed to another app; from N on that throws
                // FileUriExposedException, so a content Uri from the FileProvider is used, and its
                // authority must match the provider declared for this app.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UpdateActivity.this.startActivity(install);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(ApplicationLoader.applicationContext, "vpn.proxy.proxyom.filter.provider", new File(apkPath));
                    List<ResolveInfo> resInfoList = ApplicationLoader.applicationContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Grants read and write access on the Uri to each package whose activity
                    // resolves the VIEW intent.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        ApplicationLoader.applicationContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the installer is started from the application
                    // context rather than from an activity.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationLoader.applicationContext.startActivity(intent);
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!installed) {
                Toast.makeText(UpdateActivity.this, R.string.UpdateFailed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
