package vpn.proxy.proxyom.filter.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Update {

    @SerializedName("app_version")
    @Expose
    private int appVersion;
    @SerializedName("apk_link")
    @Expose
    private String apkLink;
    @SerializedName("play_link")
    @Expose
    private String playLink;
    @SerializedName("directdl")
    @Expose
    private int directdl;
    @SerializedName("playdl")
    @Expose
    private int playdl;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("is_force")
    @Expose
    private int isForce;

    /**
     * @return The appVersion
     */
    public int getAppVersion() {
        return appVersion;
    }

    /**
     * @param appVersion The app_version
     */
    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * @return The apkLink
     */
    public String getApkLink() {
        return apkLink;
    }

    /**
     * @param apkLink The apk_link
     */
    public void setApkLink(String apkLink) {
        this.apkLink = apkLink;
    }

    /**
     * @return The playLink
     */
    public String getPlayLink() {
        return playLink;
    }

    /**
     * @param playLink The play_link
     */
    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    /**
     * @return The directdl
     */
    public int getDirectdl() {
        return directdl;
    }

    /**
     * @param directdl The directdl
     */
    public void setDirectdl(int directdl) {
        this.directdl = directdl;
    }

    /**
     * @return The playdl
     */
    public int getPlaydl() {
        return playdl;
    }

    /**
     * @param playdl The playdl
     */
    public void setPlaydl(int playdl) {
        this.playdl = playdl;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return The isForce
     */
    public int getIsForce() {
        return isForce;
    }

    /**
     * @param isForce The is_force
     */
    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

}
