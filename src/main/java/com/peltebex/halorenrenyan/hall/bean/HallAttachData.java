/*
 * Serializable holder for a list of hall images, each a HallImageItem.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;
import java.util.List;

public class HallAttachData implements Serializable{

    public List<HallImageItem> list;

}
