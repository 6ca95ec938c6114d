package gk.gkcurrentaffairs.bean;

/**
 * A stored article as shown in the lists. category is the name of the article's category.
 */
public class ListBean {

    private int id;
    private String title;
    private String desc;
    private int subCatId;
    private String category;
    private boolean isFav;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The text shown for the row, i.e. its title.
     */
    public void setText(String text) {
        this.title = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }
}
