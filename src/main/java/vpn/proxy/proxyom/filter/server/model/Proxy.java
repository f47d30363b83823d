/*
 * Holds one proxy entry, filled by Gson from JSON and carried between activities as a Parcelable.
 * The Parcel constructor must read the fields in the same order and with the same types that
 * writeToParcel writes them. Changing only one side shifts every later value into the wrong field.
 */
package vpn.proxy.proxyom.filter.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Proxy implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("server")
    @Expose
    private String server;
    @SerializedName("port")
    @Expose
    private int port;
    @SerializedName("secret")
    @Expose
    private String secret;
    @SerializedName("bywho")
    @Expose
    private String bywho;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    protected Proxy(Parcel in) {
        id = in.readInt();
        server = in.readString();
        port = in.readInt();
        secret = in.readString();
        bywho = in.readString();
        createdAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null, so a field missing from the JSON survives the
        // trip as null.
        dest.writeInt(id);
        dest.writeString(server);
        dest.writeInt(port);
        dest.writeString(secret);
        dest.writeString(bywho);
        dest.writeString(createdAt);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild a Proxy, for instance when
     * getParcelableExtra("item") reads the details intent.
     */
    public static final Creator<Proxy> CREATOR = new Creator<Proxy>() {
        @Override
        public Proxy createFromParcel(Parcel in) {
            return new Proxy(in);
        }

        @Override
        public Proxy[] newArray(int size) {
            // Returns an array of null slots of the requested size.
            return new Proxy[size];
        }
    };

    /**
     * @return The id
     */
    public int getId() {
        return id;
    }

    /**
     * @return The server
     */
    public String getServer() {
        return server;
    }

    /**
     * @return The port
     */
    public int getPort() {
        return port;
    }

    /**
     * @return The secret
     */
    public String getSecret() {
        return secret;
    }

    /**
     * @return The bywho
     */
    public String getBywho() {
        return bywho;
    }

    /**
     * @return The createdAt, "yyyy-MM-dd HH:mm:ss" in UTC
     */
    public String getCreatedAt() {
        return createdAt;
    }

}
