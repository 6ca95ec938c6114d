/*
 * Wraps a private custom View that draws integer percentages as points joined by a line. The
 * constructor attaches the view once, and after that the setters can be called in any order. Each
 * setter writes the view's shared fields (values, title, upperLimit) and then calls invalidate, so
 * onDraw repaints from whatever state those fields hold at that moment.
 */
package com.landelio.util.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.landelio.R;
import com.landelio.bean.MCQTestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "reform effect" line chart of the result screen: the marks percentage of each attempt of a
 * test, joined by a line, with the average as a dashed limit line and a title below. The chart is
 * placed into the container's fl_line_chart frame (or the container itself).
 */
public class LineChartView {

    private final Chart chart;

    public LineChartView(View container) {
        chart = new Chart(container.getContext());
        View frame = container.findViewById(R.id.fl_line_chart);
        // If fl_line_chart is missing or is not a ViewGroup, the chart goes into the container
        // instead. If neither is a ViewGroup, the chart is never attached, although getChart still
        // returns it.
        ViewGroup parent = frame instanceof ViewGroup ? (ViewGroup) frame : container instanceof ViewGroup ? (ViewGroup) container : null;
        if (parent != null) {
            parent.addView(chart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void clearChart() {
        chart.values.clear();
        chart.title = null;
        // -1 means no limit line, because onDraw draws that line only when upperLimit is 0 or
        // more.
        chart.upperLimit = -1;
        chart.invalidate();
    }

    public void setChartData(List<MCQTestEntity> list, String title) {
        chart.values.clear();
        if (list != null) {
            for (MCQTestEntity entity : list) {
                // Each percentage is read once, here, so changes to the entities after this call
                // do not show until setChartData runs again.
                chart.values.add(entity.getMarksPercent());
            }
        }
        chart.title = title;
        chart.invalidate();
    }

    /**
     * A percentage (0 to 100) drawn as a dashed line across the chart.
     */
    public void setUpperLimit(int upperLimit) {
        chart.upperLimit = upperLimit;
        chart.invalidate();
    }

    public View getChart() {
        return chart;
    }

    private static class Chart extends View {
        private final List<Integer> values = new ArrayList<>();
        private String title;
        private int upperLimit = -1;
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Chart(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            linePaint.setColor(Color.rgb(30, 111, 217));
            linePaint.setStrokeWidth(2 * density);
            limitPaint.setColor(Color.rgb(216, 67, 21));
            limitPaint.setStrokeWidth(density);
            limitPaint.setStyle(Paint.Style.STROKE);
            limitPaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(12 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float textHeight = textPaint.getTextSize() * 1.5f;
            // The plot area is inset by 1.5 text sizes on each side, which leaves room for the
            // labels above the points and for the title below. With density 2 the text size is
            // 24px, so the inset is 36px.
            float left = getPaddingLeft() + textHeight, right = getWidth() - getPaddingRight() - textHeight;
            float top = getPaddingTop() + textHeight, bottom = getHeight() - getPaddingBottom() - textHeight;
            // A view too small for the insets draws nothing at all, not even the title.
            if (right <= left || bottom <= top) return;
            if (upperLimit >= 0) {
                // The value is capped at 100 so the line stays inside the plot. With top 36,
                // bottom 436 and a limit of 75, y = 436 - 400 * 0.75 = 136.
                float y = bottom - (bottom - top) * Math.min(100, upperLimit) / 100f;
                canvas.drawLine(left, y, right, y, limitPaint);
            }
            // The points are spread evenly from left to right. Five values across 400px gives a
            // step of 400 / 4 = 100px.
            float step = values.size() > 1 ? (right - left) / (values.size() - 1) : 0;
            float lastX = 0, lastY = 0;
            for (int i = 0; i < values.size(); i++) {
                // A single value has no step, so it is drawn at the horizontal centre.
                float x = values.size() > 1 ? left + step * i : (left + right) / 2f;
                // The value is clamped to 0 to 100 only for its position; the label below still
                // prints the raw number.
                float y = bottom - (bottom - top) * Math.max(0, Math.min(100, values.get(i))) / 100f;
                // The line segment joins the previous point, so lastX and lastY are read only from
                // the second point on.
                if (i > 0) canvas.drawLine(lastX, lastY, x, y, linePaint);
                canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 2, linePaint);
                canvas.drawText(values.get(i) + "%", x, y - textPaint.getTextSize() / 2, textPaint);
                lastX = x;
                lastY = y;
            }
            if (title != null) {
                // The title's baseline sits inside the bottom inset, one third of a text size
                // above the padding.
                canvas.drawText(title, getWidth() / 2f, getHeight() - getPaddingBottom() - textPaint.getTextSize() / 3, textPaint);
            }
        }
    }
}
