/*
 * Builds and caches two Retrofit clients that parse JSON responses with a lenient Gson. Each
 * client takes its base URL from the "mainconfig" preferences and falls back to a built-in value
 * decrypted by AESUtils when the preference is unset. The first call to each getter builds that
 * client, and later calls return the same instance.
 */
package vpn.proxy.proxyom.filter.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vpn.proxy.proxyom.filter.ApplicationLoader;
import vpn.proxy.proxyom.filter.utils.AESUtils;

public class ApiClient {

    /**
     * Built on the first getClient() call and then kept for the life of the process, so later
     * edits to the server_base preference have no effect on it.
     */
    private static Retrofit retrofit = null;
    private static Retrofit retrofit2 = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            String mURL = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig",0)
                    .getString("server_base", null);
            // A missing value, or one shorter than three characters such as an empty string,
            // counts as unset and triggers the built-in fallback.
            if (mURL == null || mURL.length() < 3) {
                try {
                    mURL = AESUtils.decrypt("2FD7C6F979C155ADB0C8C9733C5185139ED305233E72789EB0BA39667636E183");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        // Lenient mode lets Gson accept loosely formed JSON that strict parsing would reject.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(mURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        }
        return retrofit;
    }

    /**
     * Follows the same steps as getClient(), but reads server_base2 and caches into retrofit2, so
     * the two clients can point at different hosts.
     */
    public static Retrofit getClient2() {
        if (retrofit2 == null) {
            String mURL = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig",0)
                    .getString("server_base2", null);
            if (mURL == null || mURL.length() < 3) {
                try {
                    mURL = AESUtils.decrypt("D895A8D7D180F5E0E0F715AC32F0A45C1269F6EDC6510944869216D6F3681132");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            retrofit2 = new Retrofit.Builder()
                    .baseUrl(mURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit2;
    }

}
