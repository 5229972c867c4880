// Stand-in for the MPAndroidChart chart library: only the API this app calls, written from its callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The data sets of a chart; the setters here apply to every data set. */
public class ChartData<T extends DataSet<?>> {
    private final List<T> dataSets;

    public ChartData(List<T> dataSets) { this.dataSets = new ArrayList<>(dataSets); }

    public List<T> getDataSets() { return dataSets; }
    public void setValueTextSize(float size) { for (T s : dataSets) s.setValueTextSize(size); }
    public void setValueTextColor(int color) { for (T s : dataSets) s.setValueTextColor(color); }
    public void setValueFormatter(IValueFormatter f) { for (T s : dataSets) s.setValueFormatter(f); }
}
