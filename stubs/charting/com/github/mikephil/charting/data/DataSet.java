// Stand-in for the MPAndroidChart chart library: only the API this app calls, written from its callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/** Entries plus their styling: colours, value formatter, value text colour and size. */
public class DataSet<T extends Entry> {
    private static final ViewPortHandler VIEW_PORT = new ViewPortHandler();
    private final List<T> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private IValueFormatter valueFormatter;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public List<T> getEntries() { return entries; }
    public String getLabel() { return label; }
    public void setColors(int... colors) { if (colors != null && colors.length > 0) this.colors = colors; }
    /** Colours repeat when there are more entries than colours. */
    public int getColor(int index) { return colors[index % colors.length]; }
    public void setValueFormatter(IValueFormatter f) { valueFormatter = f; }
    public IValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getValueTextColor() { return valueTextColor; }
    /** Size in dp. */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public float getValueTextSize() { return valueTextSize; }

    /** Value text for entry i, through the formatter when one is set. */
    public String formatValue(int i, int dataSetIndex) {
        T e = entries.get(i);
        return valueFormatter != null ? valueFormatter.getFormattedValue(e.getY(), e, dataSetIndex, VIEW_PORT)
                : String.valueOf(e.getY());
    }
}
