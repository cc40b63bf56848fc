package app.chart;

/**
 * Adds bar drawing flags and bar data to ChartDataProvider.
 */
public interface BarChartProvider extends ChartDataProvider {

    boolean isDrawBarShadowEnabled();

    boolean isHighlightFullBarEnabled();

    boolean isDrawValueAboveBar();

    t1.a_2 getBarData();
}
