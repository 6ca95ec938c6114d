package gk.mokerlib.paid.model;

import java.io.Serializable;

/**
 * An exam the user can follow; hasSubscribe is non-empty when the user follows it.
 */
public class ExamBean implements Serializable {

    private int id;
    private String title;
    private String image;
    private String hasSubscribe;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(String hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }
}
