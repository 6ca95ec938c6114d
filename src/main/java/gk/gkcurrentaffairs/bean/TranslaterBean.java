package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the word-translate service: code 200 on success and the translations in text.
 */
public class TranslaterBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("text")
    @Expose
    private List<String> text;

    public int getCode() {
        return code;
    }

    public List<String> getText() {
        return text;
    }
}
