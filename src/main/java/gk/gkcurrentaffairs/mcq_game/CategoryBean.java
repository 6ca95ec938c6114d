package gk.gkcurrentaffairs.mcq_game;

/**
 * A category of the game's grid, as read from the local table (or the "All" entry).
 */
public class CategoryBean {
    private int categoryId;
    private String categoryName;
    private int categoryImage;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryImage(int categoryImage) {
        this.categoryImage = categoryImage;
    }
}
