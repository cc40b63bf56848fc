package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/**
 * Stand-in for the chart library's unit helper (the library is not served here): converts dp to
 * pixels with the system display density.
 */
public final class ChartUtils {

    private ChartUtils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
