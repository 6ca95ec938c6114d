package com.landelio.util.piechart;

/**
 * One slice of a result pie: its share in percent, its colour and its label.
 */
public class PieHelper {

    private final float percent;
    private final int color;
    private final String title;

    public PieHelper(float percent, int color, String title) {
        this.percent = percent;
        this.color = color;
        this.title = title;
    }

    public float getPercent() {
        return percent;
    }

    public int getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }
}
