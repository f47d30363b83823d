/*
 * Declares three GET endpoints for the Retrofit clients, each sending the same User-Agent and
 * App-Version headers.
 */
package vpn.proxy.proxyom.filter.server;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import vpn.proxy.proxyom.filter.server.model.Options;
import vpn.proxy.proxyom.filter.server.model.Proxies;

public interface ApiInterface {

    /**
     * These constants are folded into the header strings at compile time, so changing them alters
     * the headers of every request.
     */
    String Version = "2";
    String Agent = "vpn.proxy.proxyom.filter";

    @Headers({
            "User-Agent:"+Agent,
            "App-Version:"+Version
    })
    @GET("getOptions")
    Call<Options> getOptions();

    @Headers({
            "User-Agent:"+Agent,
            "App-Version:"+Version
    })
    @GET("Proxyom")
    Call<Proxies> getProxies();

    @Headers({
            "User-Agent:"+Agent,
            "App-Version:"+Version
    })
    @GET("FeaturedProxyom")
    Call<Proxies> getFeaturedProxies();

}
