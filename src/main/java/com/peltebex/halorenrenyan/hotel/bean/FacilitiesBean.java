/*
 * Serializable pairing of a title with a list of FacilitiesItem entries.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class FacilitiesBean implements Serializable{

    public String title;
    public List<FacilitiesItem> list;
}
