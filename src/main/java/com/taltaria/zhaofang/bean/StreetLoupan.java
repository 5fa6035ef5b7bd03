package com.taltaria.zhaofang.bean;

/**
 * Nearby listing with cover, name, address, price, distance text, id, coordinates and a vip flag.
 */
public class StreetLoupan {
	public String cover;
	public String name;
	public String addr;
	public String price;
	public String distance;
	public int id;
	public double lat;
	public double lng;
	public boolean is_vip;
}
