/*
 * Holds a list of MenuDayItem groups, each a titled set of menus.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;
import java.util.List;

public class MenuData implements Serializable {

    public List<MenuDayItem> list;
}
