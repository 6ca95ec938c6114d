/*
 * Gson model of version data from JSON, holding the minimum, current and unsupported versions plus
 * an update message. Versions are kept as strings, so comparing them is left to callers; for
 * example a plain string comparison places "10" before "9". Any key missing from the JSON leaves
 * its field null.
 */
package gk.gkcurrentaffairs.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersionModel {

    @SerializedName("min_version")
    @Expose
    private String min_version;

    @SerializedName("current_version")
    @Expose
    private String current_version;

    /**
     * The Java name differs from the JSON key, so renaming this field is safe but changing the
     * annotation changes what gets parsed.
     */
    @SerializedName("app_update_message")
    @Expose
    private String msg;

    @SerializedName("not_supported_version")
    @Expose
    private String not_supported_version;

    public String getCurrent_version() {
        return current_version;
    }

    public String getMin_version() {
        return min_version;
    }

    public String getMsg() {
        return msg;
    }

    public String getNot_supported_version() {
        return not_supported_version;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNot_supported_version(String not_supported_version) {
        this.not_supported_version = not_supported_version;
    }
}
