/*
 * Turns a chart value into a grouped whole number with no decimals, for example 2500.0 shown as
 * "2,500" in an English locale. The DecimalFormat is created once and reused for every value.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class MyYValueFormatter implements IValueFormatter {
    private DecimalFormat mFormat;

    public  MyYValueFormatter() {
        mFormat = new DecimalFormat("###,###,###");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value);
    }


}
