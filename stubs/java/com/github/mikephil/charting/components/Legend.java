package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library's legend settings (the library is not served here): whether the
 * chart draws its labels with their colours under the pie.
 */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
