/*
 * Extends AxisProvider's x maximum with access to the chart data, the lowest and highest visible x
 * index, the max visible count, and each Y axis's Transformer and inversion flag.
 */
package app.chart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.Transformer;

/**
 * Some data that is represented by the chart.
 */
public interface ChartDataProvider extends AxisProvider {

    BarLineScatterCandleBubbleData getData();

    int getHighestVisibleXIndex();

    int getLowestVisibleXIndex();

    int getMaxVisibleCount();

    Transformer getTransformer(YAxis.AxisDependency axis);

    boolean isInverted(YAxis.AxisDependency axis);

}
