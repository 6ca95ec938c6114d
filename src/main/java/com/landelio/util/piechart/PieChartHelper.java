/*
 * initPiChart sets the fixed appearance. setPieData builds a new data set from the slices on each
 * call and replaces the chart's previous data. Entries and colours are filled in the same branch,
 * so both lists stay the same length and colour i belongs to entry i.
 */
package com.landelio.util.piechart;

import android.graphics.Color;
import android.text.SpannableString;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the result screen's pie charts and fills them with PieHelper slices.
 */
public class PieChartHelper {

    public void initPiChart(PieChart pieChart, SpannableString centerText) {
        if (pieChart == null) return;
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTouchEnabled(false);
        pieChart.setNoDataText("");
        pieChart.setCenterText(centerText);
    }

    /**
     * Slices without a share are left out; a null centre text keeps the one set before.
     */
    public void setPieData(PieChart pieChart, ArrayList<PieHelper> pieHelpers, SpannableString centerText) {
        if (pieChart == null || pieHelpers == null) return;
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (PieHelper helper : pieHelpers) {
            // Zero or negative shares are skipped for both the entry and its colour, so the
            // pairing holds.
            if (helper.getPercent() > 0) {
                entries.add(new PieEntry(helper.getPercent(), helper.getTitle()));
                colors.add(helper.getColor());
            }
        }
        // An empty or all-zero slice list still sets a data set, one with no entries.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(11f);
        if (centerText != null) {
            pieChart.setCenterText(centerText);
        }
        pieChart.setData(new PieData(dataSet));
        pieChart.invalidate();
    }
}
