package gk.gkcurrentaffairs.bean;

import com.landelio.bean.MCQCategoryProperty;

/**
 * How a category opens: its id, title, host, images, screen type and flags. It is the MCQ module's
 * category property too, so the MCQ screens read it as it is.
 * <p>
 * The category id is the MCQ property's catId: getId/setId and getCatId/setCatId are one value.
 */
public class CategoryProperty extends MCQCategoryProperty {

    private int position;
    private int type;
    private String nightModeIcon;
    private int ranking;
    private String otherProperties;
    private boolean isDate;

    public int getId() {
        return getCatId();
    }

    public void setId(int id) {
        setCatId(id);
    }

    /**
     * Position of the category in its home section.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Screen type, see SupportUtil.getCatClass.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNightModeIcon() {
        return nightModeIcon;
    }

    public void setNightModeIcon(String nightModeIcon) {
        this.nightModeIcon = nightModeIcon;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    /**
     * Whether the category's articles are browsed by date.
     */
    public boolean isDate() {
        return isDate;
    }

    public void setDate(boolean date) {
        isDate = date;
    }

    @Override
    public CategoryProperty getClone() {
        return (CategoryProperty) super.getClone();
    }
}
