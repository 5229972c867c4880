// Stand-in for the MPAndroidChart chart library: only the API this app calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;

/** Base view: holds the data, description and legend; subclasses draw the data plainly. */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) { this.data = data; invalidate(); }
    public T getData() { return data; }
    public void setDescription(Description d) { description = d; invalidate(); }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }

    /** No animation: the chart is simply redrawn. */
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }

    protected float dp(float v) { return v * density; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With null data only the description is drawn here, whereas the library shows its no-data
        // text instead.
        if (data != null) drawData(canvas, data);
        String text = description == null ? null : description.getText();
        if (text != null && !text.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(8f));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - getPaddingRight() - dp(4f),
                    getHeight() - getPaddingBottom() - dp(4f), paint);
        }
    }

    protected abstract void drawData(Canvas canvas, T data);

    /** Legend bottom left, one coloured square and label per item, if the legend is enabled. */
    protected void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        if (!legend.isEnabled()) return;
        float box = dp(8f);
        float x = getPaddingLeft() + dp(4f);
        float y = getHeight() - getPaddingBottom() - dp(4f);
        paint.setTextSize(dp(9f));
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y - box, x + box, y, paint);
            x += box + dp(3f);
            paint.setColor(Color.BLACK);
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + dp(8f);
        }
    }
}
