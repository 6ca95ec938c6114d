package gk.gkcurrentaffairs.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a common reply envelope with a status string, a call_config string and a free-form
 * data payload.
 */
public class BaseModel {

    @SerializedName("call_config")
    @Expose
    private String call_config;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Typed as Object, so Gson fills it with a LinkedTreeMap for a JSON object, an ArrayList for
     * an array, a Double for a number or a String; callers must cast or re-map it.
     */
    @SerializedName("data")
    @Expose
    private Object data;

    public String getCall_config() {
        return call_config;
    }

    public Object getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public void setCall_config(String call_config) {
        this.call_config = call_config;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
