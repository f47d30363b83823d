/*
 * Gson model of the "proxies" array; getProxies returns that list as held, which is null if the
 * key was absent.
 */
package vpn.proxy.proxyom.filter.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Proxies {

    @SerializedName("proxies")
    @Expose
    private List<Proxy> proxies;

    /**
     * @return The proxies
     */
    public List<Proxy> getProxies() {
        return proxies;
    }

}
