// Stand-in for the MPAndroidChart chart library: only the API this app calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart: bars at their x positions in the data set colours, value text above each bar and
 * x-axis labels from the axis value formatter. Scale minima are only held (no zoom or scroll).
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private float scaleMinX = 1f, scaleMinY = 1f;
    private final RectF bar = new RectF();

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    /**
     * The library applies these as minimum zoom on the viewport; here nothing reads them but the
     * getters.
     */
    public void setScaleMinima(float scaleX, float scaleY) { scaleMinX = scaleX; scaleMinY = scaleY; }
    public float getScaleMinX() { return scaleMinX; }
    public float getScaleMinY() { return scaleMinY; }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0f;
        for (BarDataSet s : data.getDataSets()) {
            for (BarEntry e : s.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) return;
        if (yMax <= 0f) yMax = 1f;

        float labelSpace = dp(14f), valueSpace = dp(14f);
        float left = getPaddingLeft() + dp(4f), right = getWidth() - getPaddingRight() - dp(4f);
        float top = getPaddingTop() + valueSpace;
        float bottom = getHeight() - getPaddingBottom() - labelSpace - dp(14f);
        if (right <= left || bottom <= top) return;
        float from = xMin - 0.5f, unit = (right - left) / (xMax - xMin + 1f);
        float half = data.getBarWidth() / 2f;

        List<String> legendLabels = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        List<BarDataSet> sets = data.getDataSets();
        for (int d = 0; d < sets.size(); d++) {
            BarDataSet s = sets.get(d);
            for (int i = 0; i < s.getEntries().size(); i++) {
                BarEntry e = s.getEntries().get(i);
                float xc = left + (e.getX() - from) * unit;
                float yTop = bottom - (bottom - top) * Math.max(0f, e.getY()) / yMax;
                bar.set(xc - half * unit, yTop, xc + half * unit, bottom);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(s.getColor(i));
                canvas.drawRect(bar, paint);
                paint.setColor(s.getValueTextColor());
                paint.setTextSize(dp(s.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(s.formatValue(i, d), xc, yTop - dp(3f), paint);
            }
            legendLabels.add(s.getLabel());
            legendColors.add(s.getColor(0));
        }

        paint.setColor(Color.BLACK);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setTextSize(dp(10f));
        paint.setTextAlign(Paint.Align.CENTER);
        IAxisValueFormatter f = xAxis.getValueFormatter();
        float step = xAxis.isGranularityEnabled() ? Math.max(xAxis.getGranularity(), 1e-3f) : 1f;
        // Labels always sit below the bars here and the centre-labels flag is never read, whereas
        // the library puts x labels at the top by default and shifts them between grid lines when
        // centring is on.
        for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
            String label = f != null ? f.getFormattedValue(x, xAxis) : String.valueOf(x);
            if (label != null) canvas.drawText(label, left + (x - from) * unit, bottom + labelSpace, paint);
        }
        drawLegend(canvas, legendLabels, legendColors);
    }
}
