package gk.mokerlib.paid.bean;

/**
 * A titled row of a section list.
 */
public class CategoryBean {

    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
