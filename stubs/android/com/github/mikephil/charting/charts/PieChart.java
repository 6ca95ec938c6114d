// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (JitPack only).
// PieChart: draws each entry as a slice of its share of the sum, in the data set's colours, with
// its label and value on it, an optional hole in the middle and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {

    /**
     * The hole is always white and half the radius, which are MPAndroidChart's defaults, but no
     * translucent ring is drawn around it, whereas MPAndroidChart draws one by default.
     */
    private static final float HOLE_RADIUS = 0.5f;

    private boolean drawHole = true;
    private CharSequence centerText = "";
    private final RectF oval = new RectF();
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text != null ? text : "";
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = data != null ? data.getDataSet() : null;
        float sum = data != null ? data.getYValueSum() : 0f;
        if (drawNoData(canvas, set == null || set.getEntryCount() == 0 || sum <= 0f)) {
            return;
        }
        float left = getPaddingLeft() + dp(8f);
        float right = getWidth() - getPaddingRight() - dp(8f);
        float top = getPaddingTop() + dp(8f);
        float bottom = getHeight() - getPaddingBottom() - dp(8f) - getLegendHeight();
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Slices clockwise from the top.
        paint.setStyle(Paint.Style.FILL);
        float angle = 270f;
        float[] midAngles = new float[set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.max(0f, set.getEntryForIndex(i).getValue()) / sum * 360f * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            midAngles[i] = angle + sweep / 2f;
            angle += sweep;
        }

        // Label and value in the middle of each slice's ring.
        float labelRadius = drawHole ? radius * (1f + HOLE_RADIUS) / 2f : radius * 0.65f;
        float valueSize = dp(set.getValueTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            if (e.getValue() <= 0f) {
                continue;
            }
            double rad = Math.toRadians(midAngles[i]);
            float x = cx + (float) (labelRadius * Math.cos(rad));
            float y = cy + (float) (labelRadius * Math.sin(rad));
            textPaint.setTextSize(valueSize);
            textPaint.setColor(set.getValueTextColor());
            // Slice values use this stub's own format, such as 40 or 12.50, rather than a data
            // set's value formatter.
            canvas.drawText(formatValue(e.getValue()), x, y + valueSize, textPaint);
            if (e.getLabel() != null && !e.getLabel().isEmpty()) {
                textPaint.setColor(Color.WHITE);
                canvas.drawText(e.getLabel(), x, y, textPaint);
            }
        }

        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * HOLE_RADIUS, paint);
        }
        if (centerText.length() > 0) {
            int width = (int) (radius * (drawHole ? HOLE_RADIUS : 1f) * 1.6f);
            // The centre text is always 12dp and black, which matches MPAndroidChart's defaults,
            // but here it cannot be changed.
            centerTextPaint.setTextSize(dp(12f));
            centerTextPaint.setColor(Color.BLACK);
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerTextPaint, Math.max(1, width))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }

        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
            colors.add(set.getColor(i));
        }
        drawLegend(canvas, labels, colors);
        drawDescription(canvas);
    }
}
