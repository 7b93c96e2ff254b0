/*
 * Serializable shop entry for the city list, with address and region fields and an is_selected
 * flag.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

public class ChooseCityItem implements Serializable{

    public String shop_id;
    public String name;
    public String address;
    public String city;
    public String city_image;
    public String region_code;

    public boolean is_selected;
}
