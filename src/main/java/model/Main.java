/*
 * Holds seven double readings, each with a getter and a setter. Nothing is derived or checked, so
 * any value, including a negative or NaN, is stored as given.
 */
package model;

public class Main {

    private double temp;
    private double pressure;
    private double humidity;
    private double temp_min;
    private double temp_max;
    private double sea_level;
    private double grnd_level;


    /**
     * Leaves every reading at 0.0 until its setter runs, so an unset value cannot be told apart
     * from a real zero.
     */
    public Main() {}

    public double getGrndLevel() {
        return grnd_level;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getPressure() {
        return pressure;
    }

    public double getSeaLevel() {
        return sea_level;
    }

    public double getTemp() {
        return temp;
    }

    public double getTempMax() {
        return temp_max;
    }

    public double getTempMin() {
        return temp_min;
    }

    public void setGrndLevel(double grnd_level) {
        this.grnd_level = grnd_level;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setSeaLevel(double sea_level) {
        this.sea_level = sea_level;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public void setTempMax(double temp_max) {
        this.temp_max = temp_max;
    }

    public void setTempMin(double temp_min) {
        this.temp_min = temp_min;
    }
}
