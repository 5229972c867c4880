/*
 * Hosts a pie chart and fills it from a caller's list of slice entries. onViewCreated looks up the
 * chart view, and setData must run after that. setData wraps the entries in one data set and
 * attaches it, then styles it with the given colors, a description, an animation and white
 * whole-number value text, and hides the legend.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.chart;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.pelvania.tipsoi_smart_attendance.R;

import java.util.List;

public class PieChartFragment extends Fragment {

    private PieChart pieChart;

    public PieChartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pie_chart, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        pieChart = view.findViewById(R.id.report_pie_chart);

    }

    /**
     * color[i] paints the i-th entry, so the caller must order the colors to match the list.
     */
    public void setData(List<PieEntry> presentAbsentList, String label, String description, int[] color) {
        PieDataSet dataSet = new PieDataSet(presentAbsentList, label);
        PieData data = new PieData(dataSet);
        data.setValueTextSize(12f);
        pieChart.setData(data);

        // Setting description of the chart
        Description d = new Description();
        d.setText(description);
        pieChart.setDescription(d);

        dataSet.setColors(color);

        pieChart.animateXY(2000, 2000);

        // Values print as counts, so a slice for 7 people reads "7" rather than "7.0".
        dataSet.setValueFormatter(new MyXValueFormatter());

        dataSet.setValueTextColor(Color.WHITE);

        // With the legend off, the entry labels drawn on the slices are the only text naming each
        // slice.
        pieChart.getLegend().setEnabled(false);
    }
}
