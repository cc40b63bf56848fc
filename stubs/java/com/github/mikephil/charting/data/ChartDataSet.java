package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's pie data set (the library is not served here): the entries, the
 * slice colours, the gap between slices and how far a highlighted slice moves out (both in dp).
 */
public class ChartDataSet {

    private final List<ChartEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift;

    public ChartDataSet(List<ChartEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<ChartEntry>() : entries;
        this.label = label;
    }

    public List<ChartEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** Colours repeat when there are more slices than colours; grey when none is set. */
    public int getColor(int index) {
        return colors == null || colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size());
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
