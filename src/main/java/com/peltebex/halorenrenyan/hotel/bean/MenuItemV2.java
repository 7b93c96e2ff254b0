/*
 * Serializable section holding a title over a list of plain strings; MenuTypeItemV2 nests these.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class MenuItemV2 implements Serializable{
    public String title;
    public List<String> list;
}
