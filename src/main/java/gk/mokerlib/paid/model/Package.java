package gk.mokerlib.paid.model;

import java.io.Serializable;

/**
 * A test series (package) of mock tests.
 */
public class Package implements Serializable {

    private int id;
    private String title;
    private String image;
    private int categoryId;
    private int[] gradientColor;
    private int paletteRgb;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Two colours for the header gradient; a light pair when the server sends none.
     */
    public int[] getGradientColor() {
        if (gradientColor == null || gradientColor.length < 2)
            return new int[]{0xFFE9EDF8, 0xFFF9FAFD};
        return gradientColor;
    }

    public int getPaletteRgb() {
        return paletteRgb;
    }
}
