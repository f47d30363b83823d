/*
 * Fetches a proxy list from the server API, either the full list (mode 1, the default) or the
 * featured list, sorts it by descending id and shows it in a RecyclerView through PagesAdapter.
 * getPage checks connectivity and enqueues a Retrofit call whose callbacks lead either to init or
 * to setError. The retry button clears the error, shows the loader and calls getPage again after
 * 1.5 seconds. setError switches among four states: none, empty or unsuccessful response, request
 * failure and no internet. A static context and a static interstitial let initInterstitial be
 * called without an instance, and onDestroy clears both.
 */
package vpn.proxy.proxyom.filter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vpn.proxy.proxyom.filter.adapter.PagesAdapter;
import vpn.proxy.proxyom.filter.server.ApiClient;
import vpn.proxy.proxyom.filter.server.ApiInterface;
import vpn.proxy.proxyom.filter.server.model.Proxies;
import vpn.proxy.proxyom.filter.server.model.Proxy;

public class ProxyListActivity extends AppCompatActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private RecyclerView recyclerView;
    private PagesAdapter mAdapter;
    /**
     * 1 selects getProxies and the ProxyList title; any other value selects the featured list and
     * title.
     */
    private int mode;
    private SpinKitView loader;
    private LinearLayout errorLayout;
    private TextView errorText,title;
    private Button retryButton;
    private ImageView errorImage;
    /**
     * Points at the live instance so the static initInterstitial has a Context; it is set in
     * onCreate and cleared in onDestroy, so initInterstitial only gets a usable context while this
     * screen exists.
     */
    private static Context proxyListActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy_list);
        proxyListActivity=this;
        // A missing "mode" extra defaults to 1, the full list.
        mode = getIntent().getIntExtra("mode",1);
        recyclerView = findViewById(R.id.recycler);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(ProxyListActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        title = findViewById(R.id.title);
        loader = findViewById(R.id.loader);
        // The loader stays visible until a response or an error hides it.
        loader.setVisibility(View.VISIBLE);

        errorLayout = findViewById(R.id.errorLayout);
        errorImage = findViewById(R.id.errorImage);
        errorText = findViewById(R.id.errorText);
        retryButton = findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 0 hides the error layout while the delayed retry is pending.
                setError(0);
                loader.setVisibility(View.VISIBLE);
                // The no-argument Handler binds to the main thread's looper here, so the delayed
                // getPage runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPage();
                    }
                }, 1500);
            }
        });
        getPage();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if(mode == 1){
            title.setText(getResources().getString(R.string.ProxyList));
        }else {
            title.setText(getResources().getString(R.string.FeaturedProxies));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        proxyListActivity = null;
        // With both statics cleared, the next initInterstitial call from a new instance builds a
        // fresh ad.
        interstitial = null;
    }

    private void getPage() {
        // Both checks must pass; if either fails, state 3 is shown and no request is made.
        if (!AndroidUtilities.isInternetAvailable() || !AndroidUtilities.isNetworkAvailable()) {
            setError(3);
            return;
        }
        ApiInterface apiService = ApiClient.getClient2().create(ApiInterface.class);
        Call<Proxies> call;
        if(mode ==1)
             call = apiService.getProxies();
        else
            call = apiService.getFeaturedProxies();

        // Retrofit on Android delivers these callbacks on the main thread, which is why they touch
        // views directly.
        call.enqueue(new Callback<Proxies>() {
            @Override
            public void onResponse(Call<Proxies> call, Response<Proxies> response) {
                // A successful status with a null body is treated like an HTTP error and shows
                // state 1.
                if (response.isSuccessful() && response.body() != null) {
                    init(response.body());
                } else {
                    setError(1);
                    loader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Proxies> call, Throwable t) {
                // Network or parse failures end here and show state 2.
                loader.setVisibility(View.GONE);
                setError(2);
            }
        });
    }

    private void init(Proxies body) {
        // Clears the loader and any earlier error first; an empty list then switches to state 1.
        loader.setVisibility(View.GONE);
        setError(0);
        if (body != null && body.getProxies().size() >= 1) {
            // Newest proxies (highest id) first
            Collections.sort(body.getProxies(), new Comparator<Proxy>() {
                @Override
                public int compare(Proxy proxy1, Proxy proxy2) {
                    // Comparing proxy2 to proxy1 reverses the natural order: ids 3, 7, 5 become 7,
                    // 5, 3. The list is sorted in place, so the adapter below sees the sorted
                    // order.
                    return ((Integer) proxy2.getId()).compareTo(proxy1.getId());
                }
            });
            mAdapter = new PagesAdapter(body, this);
            recyclerView.setAdapter(mAdapter);
        } else {
            setError(1);
        }
    }

    /**
     * Returns early if the views are not bound yet; any value other than 0 to 3 changes nothing.
     * State 1 makes the loader INVISIBLE, so it keeps its space, while states 2 and 3 use GONE;
     * states 1 and 3 share an image but differ in text.
     */
    private void setError(int state) {
        if (errorLayout == null) {
            return;
        }
        switch (state) {
            case 0: // None
                errorLayout.setVisibility(View.GONE);
                break;
            case 1: //404
                loader.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.Error404));
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_404));
                break;
            case 2:// connection error
                loader.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.ConnectionError));
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_server));
                break;
            case 3:
                loader.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.InternetError));
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_404));
                break;
        }
    }

    /**
     * Shared across instances; null until initInterstitial finds an "avs_list" unit id.
     */
    public static InterstitialAd interstitial;

    /**
     * Shows the ad once it is loaded; any call before that builds and loads a new ad, replacing
     * the previous one. For example, the first call starts a load, and a call after the load
     * completes shows it. onAdClosed reloads the same object, so the next call can show again.
     */
    public static void initInterstitial() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
            String adUnitId = preferences.getString("avs_list" , "");

            if (adUnitId == null || adUnitId.length() <=1) return;
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial = new InterstitialAd(proxyListActivity);
            interstitial.setAdUnitId(adUnitId);
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }
}
