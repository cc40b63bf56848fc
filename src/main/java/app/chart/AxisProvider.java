package app.chart;

/**
 * Interface that provides Axis data
 *
 */
public interface AxisProvider {

    /**
     * Base of the chart provider hierarchy, exposing only the largest x value.
     */
    float getXChartMax();

}
