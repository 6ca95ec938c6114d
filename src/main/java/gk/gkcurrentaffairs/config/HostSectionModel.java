/*
 * Gson model of a host section: a host string, a title, a connect_to_host flag kept as a string,
 * and a list of ApiHostModel entries. Each field stays null when its key is absent, including the
 * list, so callers must check for null before iterating. The setters replace values wholesale; the
 * list is stored as given.
 */
package gk.gkcurrentaffairs.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HostSectionModel {

    @SerializedName("host")
    @Expose
    private String host;

    @SerializedName("api_host")
    @Expose
    private List<ApiHostModel> api_host;

    /**
     * The doubled parentheses only group the string; the JSON key is still title.
     */
    @SerializedName(("title"))
    @Expose
    private String title;

    @SerializedName(("connect_to_host"))
    @Expose
    private String connect_to_host;

    public List<ApiHostModel> getApi_host() {
        return api_host;
    }

    public String getConnect_to_host() {
        return connect_to_host;
    }

    public String getHost() {
        return host;
    }

    public String getTitle() {
        return title;
    }

    public void setApi_host(List<ApiHostModel> api_host) {
        this.api_host = api_host;
    }

    public void setConnect_to_host(String connect_to_host) {
        this.connect_to_host = connect_to_host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
