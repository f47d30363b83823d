/*
 * The home screen. onClick opens the proxy list in two modes, the add-proxy form, the store page,
 * a Telegram channel, or a share chooser. onCreate loads the "mainconfig" preferences first,
 * because initAdsAdmob and showDialogs both read them. It also opens UpdateActivity on top when
 * the saved update record has an app version above 5. showDialogs keeps a launch counter in those
 * preferences and uses it to decide when to show a rating prompt or a channel prompt.
 */
package vpn.proxy.proxyom.filter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import vpn.proxy.proxyom.filter.alerter.Alerter;
import vpn.proxy.proxyom.filter.utils.HistoryUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPreferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", MODE_PRIVATE);

        // Even when the update screen is started, onCreate does not return. Ads and prompts are
        // still set up on this activity underneath it.
        if ( HistoryUtils.getUpdate() != null && HistoryUtils.getUpdate().getAppVersion() > 5 ) {
            startActivity(new Intent(this, UpdateActivity.class));
        }

        initAdsAdmob();

        showDialogs();
    }

    @Override
    public void onClick ( View view ) {
        switch ( view.getId() ) {
            case R.id.proxy_list:
            // The proxy_list and start buttons share one case and both pass mode 1. The featured
            // list uses mode 2 on the same ProxyListActivity.
            case R.id.start: {
                Intent intent = new Intent(this, ProxyListActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
            }
            break;
            case R.id.featured_list: {
                Intent intent = new Intent(this, ProxyListActivity.class);
                intent.putExtra("mode", 2);
                startActivity(intent);
            }
            break;
            case R.id.add_proxy: {

                startActivity(new Intent(this, AddProxyActivity.class));
            }
            break;
            case R.id.Rate_us: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=vpn.proxy.proxyom.filter")));
            }
            break;
            case R.id.Join: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleChannel")));
            }
            break;
            case R.id.share: {
                String text = getResources().getString(R.string.AppShareText);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ShareProxyom));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // Wrapping the intent in a chooser shows the app picker each time, titled with the
                // app name.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
            }
            break;
        }
    }


    private void initAdsAdmob () {
        String appId = sharedPreferences.getString("avs_base", "");
        // Ads are initialised only when a stored id longer than one character exists. A missing
        // key falls back to the default and is skipped.
        if ( appId != null && appId.length() > 1 ) {
            MobileAds.initialize(ApplicationLoader.applicationContext, appId);
        }
    }

    private void showDialogs () {
        // The counter is read before it is incremented. The first launch reads 0, the fourth reads
        // 3 and gets the rating prompt, and the seventh reads 6 and gets the channel prompt.
        int track = sharedPreferences.getInt("openTime", 0);

        // The remainders 3 and 6 differ, so at most one of the two prompts can appear on a launch.
        if ( track % 7 == 3 && !sharedPreferences.getBoolean("ratedfalse", false) ) {
            Alerter.create(this)
                        .setTitle(getResources().getString(R.string.RateProxyom))
                        .setText(getResources().getString(R.string.RateMessage))
                        .setBackgroundColorRes(R.color.deep_orange)
                        .setIcon(R.drawable.ic_msg_panel_smiles)
                        .setIconColorFilter(0)
                        .setDuration(5000)
                        .setOnClickListener(e -> {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=vpn.proxy.proxyom.filter")));
                                    // The flag is set only when the alert is tapped. Dismissing it
                                    // or letting it time out after 5000 ms lets it return later in
                                    // the cycle. commit writes the flag synchronously.
                                    sharedPreferences.edit().putBoolean("ratedfalse", true).commit();
                                }
                        )
                        .show();
        }

        if ( track % 7 == 6 && !sharedPreferences.getBoolean("channeledfalse", false) )
            Alerter.create(MainActivity.this)
                        .setTitle(getResources().getString(R.string.TelegramChannel))
                        .setText(getResources().getString(R.string.TelegramChannelText))
                        .setBackgroundColorRes(R.color.dodgerblue)
                        .setIcon(R.drawable.ic_telegram_x)
                        .setIconColorFilter(0)
                        .setDuration(5000)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick ( View e ) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleChannel")));
                                sharedPreferences.edit().putBoolean("channeledfalse", true).commit();
                            }
                        })
                        .show();
        // The updated counter is saved unconditionally.
        track++;

        // The counter wraps once it reaches 200, so stored values stay in 0 to 199. Because 199 %
        // 7 is 3, a read of 199 shows the rating prompt, and the next read of 3 comes four
        // launches after the wrap.
        if ( track % 200 == 0 )
            track = 0;

        sharedPreferences.edit().putInt("openTime", track).commit();
    }
}
