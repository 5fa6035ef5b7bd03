package com.taltaria.zhaofang.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * Serializable record stored through afinal's sqlite annotations and keyed by the string id.
 */
public class LoupanCase implements Serializable{
	
	@Id
	public String id;
	public String name;
	public String cover;
	public String streetscape;
	public String dache_tips;
	public String addr;
	public String price;
	public String price_unit;
    public String hid;
	
	/**
	 * is_dache, lat and lng are marked with afinal's Transient, so they are not stored as columns.
	 */
	@Transient
	public int is_dache;
	@Transient
	public double lat;
	@Transient
	public double lng;

}
