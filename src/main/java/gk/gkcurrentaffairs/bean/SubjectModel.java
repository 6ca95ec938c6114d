package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An NCERT subject (get-sub-cats-titles-with-ids) or book (get-ncrt-content, with its PDF file
 * name).
 */
public class SubjectModel {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("pdf")
    @Expose
    private String pdf;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPdf() {
        return pdf;
    }
}
