/*
 * Serializable section title with a name, a key_value key and two layout flags that start false.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;

public class HomeTypeTitleItem implements Serializable{

    public boolean has_top = false;
    public boolean has_right = false;

    /**
     * name : 爆款视频
     * key_value : today_hot_hall
     */

    public String name;
    public String key_value;
}
