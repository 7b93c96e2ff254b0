/*
 * Serializable menu entry whose id, menu_id, name, cate and type are all strings.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

public class MenusListItem implements Serializable{

    public String id;
    public String menu_id;
    public String name;
    public String cate;
    public String type;
}
