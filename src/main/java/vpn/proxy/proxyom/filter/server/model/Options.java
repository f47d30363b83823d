/*
 * Gson model of the options reply: Option entries under "options" and Update entries under
 * "update"; a key missing from the JSON leaves its list null.
 */
package vpn.proxy.proxyom.filter.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Options {

    @SerializedName("options")
    @Expose
    private List<Option> options;
    @SerializedName("update")
    @Expose
    private List<Update> update;

    /**
     * @return The options
     */
    public List<Option> getOptions() {
        return options;
    }

    /**
     * @return The update
     */
    public List<Update> getUpdate() {
        return update;
    }

}
