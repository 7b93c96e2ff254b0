/*
 * Footer row of a menu list; MenuChildFragment copies service_fee and present_project into it from
 * the MenuItem.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

public class MenuBottomItem implements Serializable {

    public String service_fee;
    public String present_project;
}
