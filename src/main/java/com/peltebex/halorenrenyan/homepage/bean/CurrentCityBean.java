/*
 * Plain holder for the city name shown in ChooseCityTopDelegate's header row.
 */
package com.peltebex.halorenrenyan.homepage.bean;

/**
 * 当前城市
 */

public class CurrentCityBean {
    public String cityName;
}
