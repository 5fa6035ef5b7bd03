package com.taltaria.zhaofang.bean;

/**
 * Holds title, id, area, city and a lat/lng pair as public fields.
 */
public class LoupanLevel {
	public String title;
	public String id;
	public String area;
	public String city;
	public double lat;
	public double lng;
}
