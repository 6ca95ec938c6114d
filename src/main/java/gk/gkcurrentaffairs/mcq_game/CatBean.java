package gk.gkcurrentaffairs.mcq_game;

/**
 * A category as listed by get-home-data: its id, title and the id of the category it sits under.
 */
public class CatBean {
    private int id;
    private String title;
    private int parent_id;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getParent_id() {
        return parent_id;
    }
}
