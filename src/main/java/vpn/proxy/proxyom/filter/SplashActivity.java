/*
 * Shows a full-screen splash for three seconds while ApiHandler.checkOptions runs, then opens
 * MainActivity, calls LayoutHelper.checkItems and finishes. The delayed task is posted on a
 * Handler owned by the activity and removed in onDestroy, so leaving early cancels the navigation.
 */
package vpn.proxy.proxyom.filter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import vpn.proxy.proxyom.filter.server.ApiHandler;

public class SplashActivity extends AppCompatActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must run before setContentView; a failure here is ignored and the splash still
            // appears.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){}
        setContentView(R.layout.activity_splash);
        handler.postDelayed(()-> {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            LayoutHelper.checkItems();
            finish();
        }, 3000);
        // Started after the delay is scheduled; the three-second timer does not wait for it to
        // finish.
        ApiHandler.getInstance().checkOptions();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
