/*
 * Serializable titled group of FacilitiesItem entries that also carries its own id and pid.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class FacilitiesData implements Serializable {
	public String title;
	public int pid;
	public int id;
	public List<FacilitiesItem> list;
}
