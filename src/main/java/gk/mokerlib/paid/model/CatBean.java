/*
 * Carries a category's id and title, readable only through getters.
 */
package gk.mokerlib.paid.model;

public class CatBean {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
