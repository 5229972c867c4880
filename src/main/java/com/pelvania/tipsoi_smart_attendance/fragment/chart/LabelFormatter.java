package com.pelvania.tipsoi_smart_attendance.fragment.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels the x-axis by bar index: the bar at position i gets labels[i].
 */
public class LabelFormatter implements IAxisValueFormatter {
    private final String[] labels;

    public LabelFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return labels[(int) value];
    }
}
