package gk.gkcurrentaffairs.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model that pairs a host value with a name; each field maps to the JSON key of the same
 * spelling and stays null when that key is absent.
 */
public class ApiHostModel {

    @SerializedName("api_host")
    @Expose
    private String api_host;

    @SerializedName("api_name")
    @Expose
    private String api_name;

    public String getApi_host() {
        return api_host;
    }

    public String getApi_name() {
        return api_name;
    }

    public void setApi_host(String api_host) {
        this.api_host = api_host;
    }

    public void setApi_name(String api_name) {
        this.api_name = api_name;
    }
}
