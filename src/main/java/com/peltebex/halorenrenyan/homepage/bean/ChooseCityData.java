/*
 * Serializable city-choice payload made of a tips string and the list of ChooseCityItem shops.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class ChooseCityData implements Serializable {
    /**
     * 暂无门店，附近城市有门店哦~
     */

    public String tips;

    public List<ChooseCityItem> shop;

}
