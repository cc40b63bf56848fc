package model;

/**
 * One day of a weather Forecast: its time (epoch seconds) and temperatures in kelvin.
 */
public class Day {

    private long dt;
    private double temp;
    private double temp_min;
    private double temp_max;

    public long getDt() {
        return dt;
    }

    public double getTemp() {
        return temp;
    }
}
