/*
 * Serializable hotel description with a name, a text and an id, all held as strings.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

public class HotelDescBean implements Serializable{
    public String name;
    public String desc;
    public String id;
}
