/*
 * Serializable entry with icon, title, id and pid, where is_last starts false until set.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

public class FacilitiesItem implements Serializable {
	public String icon;
	public int id;
	public int pid;
	public String title;
	public boolean is_last=false;
}
