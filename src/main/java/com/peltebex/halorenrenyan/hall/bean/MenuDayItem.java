/*
 * Titled group of set menus; MenuDayFragment makes one page and one name tab per MenuItem in list.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;
import java.util.List;

public class MenuDayItem implements Serializable{

    public String title;
    public List<MenuItem> list;
}
