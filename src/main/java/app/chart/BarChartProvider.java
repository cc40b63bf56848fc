/*
 * Adds to ChartDataProvider the BarData and three flags for bar shadows, full-bar highlighting and
 * values above bars.
 */
package app.chart;

import com.github.mikephil.charting.data.BarData;

public interface BarChartProvider extends ChartDataProvider {

    boolean isDrawBarShadowEnabled();

    boolean isHighlightFullBarEnabled();

    boolean isDrawValueAboveBar();

    BarData getBarData();
}
