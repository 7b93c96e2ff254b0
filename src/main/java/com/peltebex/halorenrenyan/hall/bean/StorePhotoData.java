/*
 * One store photo, with small and large image addresses, a path, and width and height as strings.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;

public class StorePhotoData implements Serializable{
	public String src;
	public String src_big;
	public String width;
	public String height;
	public String path;
}
