// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (JitPack only).
// Description: a line of text in the chart's bottom right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public Description() {
        textSize = 8f;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
