package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Stand-in for the chart library's value formatter (the library is not served here): turns a
 * slice value into the text drawn on the slice, grouped with one decimal.
 */
public class ChartValueFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
