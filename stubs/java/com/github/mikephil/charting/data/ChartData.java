package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ChartValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's pie chart data (the library is not served here): the x labels,
 * one data set and the value text settings (size in sp).
 */
public class ChartData implements IChartDataSet<ChartDataSet> {

    private final List<String> labels;
    private final ChartDataSet dataSet;
    private ChartValueFormatter valueFormatter = new ChartValueFormatter();
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface;

    public ChartData(List<String> labels, ChartDataSet dataSet) {
        this.labels = labels == null ? new ArrayList<String>() : labels;
        this.dataSet = dataSet;
    }

    @Override
    public List<String> getLabels() {
        return labels;
    }

    @Override
    public ChartDataSet getDataSet() {
        return dataSet;
    }

    @Override
    public void setValueFormatter(ChartValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    @Override
    public ChartValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    @Override
    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    @Override
    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}
