/*
 * Plain width and height pair, set once through the constructor.
 */
package com.peltebex.halorenrenyan.manager.module.bean;

/**
 * 图片高度和宽度
 */

public class ImageSize {
	public int width;
	public int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
