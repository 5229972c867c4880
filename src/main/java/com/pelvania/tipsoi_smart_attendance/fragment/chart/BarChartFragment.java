/*
 * Hosts a bar chart inflated from its layout and lets a caller push bars, a description and axis
 * labels into it. onViewCreated looks up the chart view. setData then sets the animation,
 * description, bar width, axis granularity, a minimum horizontal zoom and the label and value
 * formatters before attaching the data, so setData can only run once the view exists.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.pelvania.tipsoi_smart_attendance.R;

public class BarChartFragment extends Fragment{

    private BarChart barChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bar_chart, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        barChart = view.findViewById(R.id.report_bar_chart);
    }

    /**
     * The array order of the bars and labelArray is up to the caller. If bars sit at whole-number
     * x values, the 0.45 width set below leaves a 0.55 gap between neighbours.
     */
    public void setData(int totalBars,
            BarData barData, String desc, String xAxisName, String[] labelArray) {


        // set animation

        barChart.animateY(2000);


        // description text of the chart
        Description description = new Description();
        description.setText(desc);
        barChart.setDescription(description);
        barChart.setMinimumHeight(0);
        barChart.setMinimumWidth(0);

        // setting size of the bars
        barData.setBarWidth(0.45f);

        barChart.getXAxis().setCenterAxisLabels(false);

        barChart.getAxisLeft().setMaxWidth(0);
        // Granularity 1 keeps x-axis labels on whole-number steps so a label is not repeated
        // between two bars.
        barChart.getXAxis().setGranularity(1f);
        barChart.getXAxis().setGranularityEnabled(true);

        // The minimum zoom grows with the bar count: 20 bars give a minimum x scale of 5, so about
        // four bars fit across the screen and the rest are reached by scrolling.
        barChart.setScaleMinima(totalBars*0.25f,0);

        barChart.getXAxis().setValueFormatter(new LabelFormatter(labelArray));
        barData.setValueFormatter(new MyXValueFormatter());
        barChart.setData(barData);

    }
}
