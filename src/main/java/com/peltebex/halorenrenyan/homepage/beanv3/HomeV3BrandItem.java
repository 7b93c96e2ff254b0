/*
 * One brand entry with id, name and logo, plus type and value fields and a numeric hotel_id.
 */
package com.peltebex.halorenrenyan.homepage.beanv3;

import java.io.Serializable;

public class HomeV3BrandItem implements Serializable {

    public String id;
    public String name;
    public String logo;
    public String type;
    public String value;
    public int hotel_id;

}
