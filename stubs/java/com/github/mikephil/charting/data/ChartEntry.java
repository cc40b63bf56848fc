package com.github.mikephil.charting.data;

/**
 * Stand-in for the chart library's entry (the library is not served here): one value and the x
 * index that ties it to a label.
 */
public class ChartEntry {

    private final float value;
    private final int xIndex;

    public ChartEntry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public float getValue() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }
}
