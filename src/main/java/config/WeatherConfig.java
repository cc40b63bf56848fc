/*
 * Caches current weather and a forecast in a singleton, writing each one as JSON to shared
 * preferences when it is set and clearing both keys together. Only the weather is read back at
 * construction, so the forecast stays null until setForecast is called.
 */
package config;

import app.APP;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import enums.FeatureKey;

import model.Forecast;
import model.WeatherInfo;

public class WeatherConfig {

    private Forecast forecast;
    private WeatherInfo weather;
    private static WeatherConfig weatherConfig;

    private WeatherConfig(){ initConfig(); }

    public static WeatherConfig GetInstance(){
        if (weatherConfig == null)
            weatherConfig = new WeatherConfig();

        return weatherConfig;
    }

    private void deleteConfig(){
        APP.Preferences.edit().remove(FeatureKey.WEATHER.name()).apply();
        APP.Preferences.edit().remove(FeatureKey.WEATHERCONFIG.name()).apply();
    }

    /**
     * The cast truncates toward zero: 300 K is 26.85 °C and shows as "26°", while 270 K is -3.15
     * °C and shows as "-3°".
     */
    public static String getCelciusText(double kelvin){
        int temp = (int) convertKelvinToCelcius(kelvin);

        return String.valueOf(temp) + "°";
    }

    private void initConfig(){
        weather = readWeather();
    }

    private WeatherInfo readWeather(){
        String weatherJson = APP.Preferences.getString(FeatureKey.WEATHER.name(), null);
        Gson gson = new GsonBuilder().create();

        // Gson returns null for a null string, so the weather stays null when nothing was saved.
        return gson.fromJson(weatherJson, WeatherInfo.class);
    }

    private void saveForecast(){
        Gson gson = new Gson();
        String forecastJson = gson.toJson(forecast);
        APP.Preferences.edit().putString(FeatureKey.WEATHERCONFIG.name(), forecastJson).apply();
    }

    private void saveWeather(){
        Gson gson = new Gson();
        String weatherJson = gson.toJson(weather);
        APP.Preferences.edit().putString(FeatureKey.WEATHER.name(), weatherJson).apply();
    }

    public void clearConfig(){
        forecast = null;
        weather = null;
        deleteConfig();
    }

    public Forecast getForecast(){
        return forecast;
    }

    public WeatherInfo getWeather(){
        return weather;
    }

    private static double convertKelvinToCelcius(double kelvin){
        return kelvin - 273.15;
    }

    public void setForecast(Forecast forecastInput){
        forecast = forecastInput;

        saveForecast();
    }

    public void setWeatherInfo(WeatherInfo weatherIput){
        weather = weatherIput;

        saveWeather();
    }
}
