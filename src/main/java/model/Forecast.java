/*
 * Holds a forecast's city, code and list of days; getCurrentDay returns the first day.
 */
package model;

import java.util.ArrayList;

public class Forecast {

    public static Integer FORECAST_DAY_COUNT = 5 ;

    private City city ;

    private String cod ;

    private ArrayList<Day> list ;

    public City getCity() {
        return city;
    }

    public String getCod() {
        return cod;
    }

    /**
     * Throws if the list is null or empty, since it reads index 0 directly.
     */
    public Day getCurrentDay() {
        return list.get(0) ;
    }

    public ArrayList<Day> getList() {
        return list;
    }
}
