/*
 * Serializable holder for one address: names and ids for province, city and district, a country,
 * codes, free-text address and description, and longitude and latitude as doubles.
 */
package com.peltebex.halorenrenyan.baserooter.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String country;
	public String adCode;
	public String city_name;
	public String city_id;
	public String district_id;
	public String province_id;
	public String province_name;
	public String address;
	public String desc;
	public String citycode;
	public String district_name;
	public double lng;
	public double lat;

}
