package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ChartValueFormatter;

import java.util.List;

/**
 * Stand-in for the chart library's chart data contract (the library is not served here): the
 * labels, the data set and how the slice values are written.
 */
public interface IChartDataSet<T> {

    List<String> getLabels();

    T getDataSet();

    void setValueFormatter(ChartValueFormatter formatter);

    ChartValueFormatter getValueFormatter();

    void setValueTextSize(float size);

    float getValueTextSize();

    void setValueTextColor(int color);

    int getValueTextColor();

    void setValueTypeface(Typeface typeface);

    Typeface getValueTypeface();
}
