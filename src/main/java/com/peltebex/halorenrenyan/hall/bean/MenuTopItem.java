/*
 * Title row at the head of a menu list, holding the set menu's name.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

public class MenuTopItem implements Serializable {

    public String name;

    public MenuTopItem(String name) {
        this.name = name;
    }
}
