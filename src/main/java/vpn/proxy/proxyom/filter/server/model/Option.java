package vpn.proxy.proxyom.filter.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Option {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("m_key")
    @Expose
    private String mKey;
    @SerializedName("m_value")
    @Expose
    private String mValue;

    /**
     * @return The name: the option's type, "string", "boolean" or "integer"
     */
    public String getName() {
        return name;
    }

    /**
     * @return The mKey
     */
    public String getMKey() {
        return mKey;
    }

    /**
     * @return The mValue
     */
    public String getMValue() {
        return mValue;
    }

}
