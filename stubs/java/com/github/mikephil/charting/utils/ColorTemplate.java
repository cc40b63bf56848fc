package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for the chart library's colour palettes (the library is not served here): five sets of
 * slice colours.
 */
public class ColorTemplate {

    /**
     * Each of the five palettes here has its own RGB values, which are near but not equal to the
     * library's palettes of the same names, so slices coloured from them will not look exactly as
     * they do with the library.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 160), Color.rgb(250, 240, 150), Color.rgb(250, 205, 150),
            Color.rgb(150, 215, 245), Color.rgb(250, 150, 160)
    };

    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 75, 120), Color.rgb(250, 145, 60), Color.rgb(245, 200, 80),
            Color.rgb(100, 180, 100), Color.rgb(60, 150, 200)
    };

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 40, 40), Color.rgb(40, 120, 190), Color.rgb(240, 170, 20),
            Color.rgb(60, 160, 80), Color.rgb(140, 60, 170)
    };

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 235, 240), Color.rgb(150, 210, 220), Color.rgb(130, 180, 190),
            Color.rgb(110, 160, 170), Color.rgb(50, 110, 130)
    };

    public static final int[] PASTEL_COLORS = {
            Color.rgb(70, 40, 95), Color.rgb(110, 65, 90), Color.rgb(140, 110, 100),
            Color.rgb(120, 150, 110), Color.rgb(180, 200, 160)
    };
}
