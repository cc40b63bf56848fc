package app.chart;

import view.zoom.f_2;

import s1.g_2;

import t1.d_2;

/**
 * Some data that is represented by the chart.
 */
public interface ChartDataProvider extends AxisProvider {

    d_2 getData();

    /**
     * The visible range is given as x indices, from lowest to highest.
     */
    int getHighestVisibleXIndex();

    int getLowestVisibleXIndex();

    int getMaxVisibleCount();

    f_2 getTransformer(g_2.a_2 axis);

    boolean isInverted(g_2.a_2 axis);

}
