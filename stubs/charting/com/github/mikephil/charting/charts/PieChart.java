// Stand-in for the MPAndroidChart chart library: only the API this app calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/** Pie chart: one slice per entry, sized by its value, with the entry label and value text on it. */
public class PieChart extends Chart<PieData> {
    private final RectF oval = new RectF();

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawData(Canvas canvas, PieData data) {
        if (data.getDataSets().isEmpty()) return;
        PieDataSet set = data.getDataSets().get(0);
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry e : entries) total += Math.max(0f, e.getValue());
        if (total <= 0f) return;

        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2f - dp(8f);
        if (r <= 0f) return;
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = 360f * Math.max(0f, e.getValue()) / total;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            // Full wedges are drawn with no centre hole, whereas the library's pie chart draws a
            // hole by default.
            canvas.drawArc(oval, start, sweep, true, paint);

            double mid = Math.toRadians(start + sweep / 2f);
            float tx = cx + (float) Math.cos(mid) * r * 0.6f;
            float ty = cy + (float) Math.sin(mid) * r * 0.6f;
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            if (e.getLabel() != null) canvas.drawText(e.getLabel(), tx, ty, paint);
            canvas.drawText(set.formatValue(i, 0), tx, ty + paint.getTextSize() * 1.2f, paint);

            labels.add(e.getLabel());
            colors.add(set.getColor(i));
            start += sweep;
        }
        drawLegend(canvas, labels, colors);
    }
}
