/*
 * Serializable name and description pair, filled through the constructor.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

public class HotelIntroTopBean implements Serializable {

	public HotelIntroTopBean(String name, String des) {
		this.name = name;
		this.des = des;
	}

	public String name;
	public String des;
}
