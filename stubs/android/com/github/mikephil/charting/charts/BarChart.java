// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (JitPack only).
// BarChart: draws each entry as a bar of its data set's colour, with its value above it, between
// a left and a right value axis and an x axis whose labels come from the axis formatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends Chart<BarData> {

    private static final float BAR_WIDTH = 0.85f;
    private static final int LABEL_COUNT = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean fitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * True: the x range ends at the outer bars' edges; false: half a slot is left beside them.
     */
    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawNoData(canvas, data == null || data.getEntryCount() == 0)) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        // Only the left axis's custom minimum is read, and both axes share one range, whereas
        // MPAndroidChart also honours a custom maximum and gives the right axis its own range.
        float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, minY);
        float yMax = Math.max(maxY, yMin);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        // Room above the highest bar for its value text.
        yMax += (yMax - yMin) * 0.1f;
        float pad = fitBars ? BAR_WIDTH / 2f : 0.5f;
        float xMin = minX - pad, xMax = maxX + pad;

        float left = getPaddingLeft() + dp(8f);
        float right = getWidth() - getPaddingRight() - dp(8f);
        float top = getPaddingTop() + dp(8f);
        float bottom = getHeight() - getPaddingBottom() - dp(8f) - getLegendHeight();
        float xLabelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()
                ? dp(xAxis.getTextSize()) + dp(xAxis.getYOffset()) : 0f;
        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            top += xLabelHeight;
        } else {
            bottom -= xLabelHeight;
        }
        left += axisLabelWidth(axisLeft, yMin, yMax);
        right -= axisLabelWidth(axisRight, yMin, yMax);
        if (right <= left || bottom <= top) {
            return;
        }
        float scaleX = (right - left) / (xMax - xMin);
        float scaleY = (bottom - top) / (yMax - yMin);

        paint.setStrokeWidth(dp(1f));
        paint.setStyle(Paint.Style.STROKE);
        // Value axes: grid lines, axis lines and labels.
        for (int i = 0; i <= LABEL_COUNT; i++) {
            // Each value axis always gets six evenly spaced labels from yMin to yMax, such as 0,
            // 22, 44, 66, 88 and 110 when the top bar is 100; MPAndroidChart instead rounds the
            // steps to tidy values and follows the axis label count.
            float value = yMin + (yMax - yMin) * i / LABEL_COUNT;
            float y = bottom - (value - yMin) * scaleY;
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            drawAxisLabel(canvas, axisLeft, value, left - dp(axisLeft.getXOffset()), y, Paint.Align.RIGHT);
            drawAxisLabel(canvas, axisRight, value, right + dp(axisRight.getXOffset()), y, Paint.Align.LEFT);
        }
        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(right, top, right, bottom, paint);
        }
        // X axis: one label (and grid line) per granularity step within the bars' range.
        float step = xAxis.getGranularity() > 0f ? xAxis.getGranularity() : 1f;
        float axisY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top : bottom;
        // Labels start at the first multiple of the step at or above the lowest bar's x and stop
        // at the highest bar's x, so with a step of 1 and bars at 0 to 4 there are five labels.
        for (float v = (float) Math.ceil(minX / step) * step; v <= maxX; v += step) {
            float x = left + (v - xMin) * scaleX;
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.TOP
                    ? top - dp(xAxis.getYOffset()) : bottom + dp(xAxis.getYOffset()) + dp(xAxis.getTextSize());
            drawAxisLabel(canvas, xAxis, v, x, labelY, Paint.Align.CENTER);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(left, axisY, right, axisY, paint);
        }

        // Bars and their values.
        paint.setStyle(Paint.Style.FILL);
        float base = bottom - (Math.max(yMin, Math.min(0f, yMax)) - yMin) * scaleY;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (IBarDataSet set : data.getDataSets()) {
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - xMin) * scaleX;
                float half = BAR_WIDTH / 2f * scaleX;
                float barTop = bottom - (Math.max(yMin, e.getY() * phaseY) - yMin) * scaleY;
                paint.setColor(set.getColor(i));
                canvas.drawRect(cx - half, Math.min(barTop, base), cx + half, Math.max(barTop, base), paint);
                if (set.getValueTextSize() > 0f) {
                    // Values are printed in this stub's own number format, not through a data
                    // set's value formatter as in MPAndroidChart.
                    canvas.drawText(formatValue(e.getY()), cx, Math.min(barTop, base) - dp(4f), textPaint);
                }
            }
        }

        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (IBarDataSet set : data.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
        drawLegend(canvas, labels, colors);
        drawDescription(canvas);
    }

    private String axisLabel(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : formatValue(value);
    }

    private float axisLabelWidth(YAxis axis, float yMin, float yMax) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (int i = 0; i <= LABEL_COUNT; i++) {
            width = Math.max(width, textPaint.measureText(axisLabel(axis, yMin + (yMax - yMin) * i / LABEL_COUNT)));
        }
        return width + dp(axis.getXOffset());
    }

    private void drawAxisLabel(Canvas canvas, AxisBase axis, float value, float x, float y, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        canvas.drawText(axisLabel(axis, value), x, y, textPaint);
    }
}
