package model;

/**
 * The current weather of the customer's city, fetched from the cloud (GetWeather) and kept by
 * WeatherConfig. Temperatures are in kelvin (see WeatherConfig.getCelciusText).
 */
public class WeatherInfo {

    private String City;
    private String Description;
    private String Icon;
    private double Temperature;
    private double MinTemperature;
    private double MaxTemperature;
    private int Humidity;

    public String getCity() {
        return City;
    }

    public String getDescription() {
        return Description;
    }

    public String getIcon() {
        return Icon;
    }

    public double getTemperature() {
        return Temperature;
    }

    @Override
    public String toString() {
        return "City: " + City + " Description: " + Description + " Temperature: " + Temperature
                + " Min: " + MinTemperature + " Max: " + MaxTemperature + " Humidity: " + Humidity;
    }
}
