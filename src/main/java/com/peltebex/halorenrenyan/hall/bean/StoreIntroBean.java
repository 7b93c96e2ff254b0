/*
 * Serializable store record holding the address, opening hours, an address hint, a photo list and
 * a large city image address.
 */
package com.peltebex.halorenrenyan.hall.bean;

import java.io.Serializable;
import java.util.List;

public class StoreIntroBean implements Serializable {

	public String id;
	public String name;
	public String address;
	public String business_hours;// 营业时间
	public List<StorePhotoData> images;
	public String address_tips;//地址提示
    public String city_image_big;
}
