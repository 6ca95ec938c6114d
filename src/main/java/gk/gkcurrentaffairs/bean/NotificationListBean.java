/*
 * Holds one notification row for the notification list, set and read through plain accessors with
 * no parsing.
 */
package gk.gkcurrentaffairs.bean;

/**
 * A notification as listed on the notification screen. clicked is true once it has been opened.
 */
public class NotificationListBean {

    private int id;
    private String title;
    /**
     * The raw payload is kept as a string. This class does not parse it.
     */
    private String data;
    private boolean isClicked;
    /**
     * The date is a string, so any sorting or formatting is left to the caller.
     */
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
