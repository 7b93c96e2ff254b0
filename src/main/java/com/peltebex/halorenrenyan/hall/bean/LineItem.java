/*
 * Serializable divider description holding a line height in px and a color id; the constructor
 * always replaces the -1 defaults.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

public class LineItem implements Serializable {

	public LineItem(int width, int color) {
		this.width = width;
		this.color_id = color;
	}

	public int width = -1;// 线的高度 单位px
	public int color_id = -1;// 线的颜色
}
