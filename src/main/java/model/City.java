package model;

/**
 * The city of a weather Forecast.
 */
public class City {

    private Long id;
    private String name;
    private String country;

    public String getName() {
        return name;
    }
}
