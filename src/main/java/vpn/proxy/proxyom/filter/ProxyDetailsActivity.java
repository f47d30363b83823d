/*
 * Shows one proxy's server, port and secret, taken from the "item" Parcelable extra, and builds a
 * t.me proxy link from them. The start button hands that link to a chosen client app or to a share
 * chooser. onCreate fills the views and wires the start button, which alternates between offering
 * a loaded interstitial and opening the option sheet in connectProxy. The banner and interstitial
 * unit ids come from the shared "mainconfig" preferences, and each ad is skipped when its id is
 * empty or one character long. Every sheet action reads the shared proxyUrl field, which stays
 * null when the extra is absent.
 */
package vpn.proxy.proxyom.filter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.michaelbel.bottomsheet.BottomSheet;

import vpn.proxy.proxyom.filter.server.model.Proxy;

public class ProxyDetailsActivity extends AppCompatActivity {

    static {
        // The static initializer runs once per class load, before any instance exists, so compat
        // views in this screen can inflate vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private TextView server,port,secret;
    private Proxy proxy;
    String proxyUrl;
    /**
     * Counts start-button taps; an even count tries an interstitial first.
     */
    int tapCount=0;
    /**
     * Null until initInterstitial finds a usable ad unit id, which displayInterstitial checks
     * before use.
     */
    private InterstitialAd mInterstitialAd;
    private FrameLayout bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy_details);
        server = findViewById(R.id.server);
        port = findViewById(R.id.port);
        secret = findViewById(R.id.secret);
        bannerLayout = findViewById(R.id.ads_banner);
        try {
            // getParcelableExtra returns null for a missing extra, so the format call below throws
            // NullPointerException and is caught here; proxy and proxyUrl then stay null and the
            // text views keep their layout values.
            proxy = getIntent().getParcelableExtra("item");
            proxyUrl=String.format("https://t.me/proxy?server=%s&port=%d&secret=%s", proxy.getServer(), proxy.getPort(), proxy.getSecret());
        }catch (Exception ignored){}
        findViewById(R.id.back).setOnClickListener((View v) -> onBackPressed());
        if(proxy!= null){
            if (proxy.getServer() != null)
                server.setText(proxy.getServer());
            port.setText(String.valueOf(proxy.getPort()));

            if (proxy.getSecret() != null)
                secret.setText(proxy.getSecret());
        }
        // Every other tap tries to show an interstitial before connecting
        findViewById(R.id.start).setOnClickListener((View v)->{
            // On tap 0 an ad is shown if one is loaded, otherwise the sheet opens; tap 1 opens the
            // sheet directly; tap 2 tries an ad again. A shown ad takes the place of the sheet for
            // that tap.
            if(tapCount %2==0){
                if(!displayInterstitial()){
                    connectProxy();
                }
            }else {
                connectProxy();
            }
            // Incremented after either branch, so an even tap with no loaded ad still uses up the
            // ad slot.
            tapCount++;

        });
        initBanner();
        initInterstitial();
    }

    private void initBanner() {
        // Read through the application context, so this is the same "mainconfig" file the other
        // screens use; key "avs_ban" holds the banner unit id.
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
        String adUnitId = preferences.getString("avs_ban" , "");
        // The empty default or a one-character value means no banner, and the ads_banner container
        // keeps its layout visibility.
        if (adUnitId== null || adUnitId.length()<=1)return;
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        bannerLayout.addView(mAdView);
        bannerLayout.setVisibility(View.VISIBLE);
    }

    private void connectProxy() {
        // items and icons are parallel arrays; the index passed to the listener as which selects
        // the matching case below, 0 to 2 in the same order.
        CharSequence[] items = new CharSequence[]{
                getResources().getString(R.string.Telegram),
                getResources().getString(R.string.TelegramX),
                getResources().getString(R.string.Share)
        };
        int[] icons = new int[]{
                R.drawable.ic_telegram_2,
                R.drawable.ic_telegram,
                R.drawable.ic_share_2
        };
        new BottomSheet.Builder(ProxyDetailsActivity.this).setTitle(getResources().getString(R.string.ChooseAnOption)).setItems(items, icons, (dialog, which) -> {
            if(proxyUrl == null)return;
            switch (which) {
                case 0:
                    // When the client package is installed the link opens inside it, otherwise its
                    // store page opens instead.
                    if (isPackageInstalled("org.telegram.messenger"))
                        openLink("org.telegram.messenger");
                    else
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));
                    break;
                case 1:
                    if (isPackageInstalled("org.thunderdog.challegram"))
                        openLink("org.thunderdog.challegram");
                    else
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.thunderdog.challegram")));
                    break;
                case 2:
                    // Subject and body both use the ShareProxyText format with the link filled in.
                    String shareString = String.format(getResources().getString(R.string.ShareProxyText), this.proxyUrl);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(this.getResources().getString(R.string.ShareProxyText), this.proxyUrl));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
                    break;
            }
        }).show();
    }

    /**
     * setPackage limits the VIEW intent to the given app; if no activity there handles it,
     * startActivity throws and the exception is swallowed, so the choice has no effect.
     */
    private void openLink(String app) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(this.proxyUrl));
            intent.setPackage(app);
            this.startActivity(intent);
        } catch (Exception ignored) {}
    }


    /**
     * Looks the package up with flags 0; only NameNotFoundException maps to false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Loads one interstitial when the screen is created; the onAdClosed listener requests a fresh
     * ad after each close so a later even tap can show one again.
     */
    private void initInterstitial() {

        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
        String adUnitId = preferences.getString("avs_connect" , "");

        if (adUnitId == null || adUnitId.length()<=1) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Returns whether an ad was shown, so the click handler falls straight back to connectProxy
     * when none is loaded.
     */
    private boolean displayInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }

}
