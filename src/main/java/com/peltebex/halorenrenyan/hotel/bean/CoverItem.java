/*
 * Serializable holder of one cover entry: type, source, version, a pano URL and four integer
 * position indexes.
 */
package com.peltebex.halorenrenyan.hotel.bean;

import java.io.Serializable;

public class CoverItem implements Serializable{
	public String type;
	public String src;
	public String version;
	public int tab_tab_index;
	public int tab_index;
	public int cover_index;
	public int cate_index;
	public String pano_url;
}
