/*
 * One hotel section: name, description, type and value plus its list of cards; isHideLine starts
 * out true for every new instance.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;
import java.util.List;

public class HomeV3HotelItem implements Serializable {
    public String name;
    public String desc;
    public String type;
    public String value;
    public boolean isHideLine=true;
    public List<HomeV3HotelChildItem> list;
}
