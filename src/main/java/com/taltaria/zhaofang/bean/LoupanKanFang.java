package com.taltaria.zhaofang.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * Serializable record stored through afinal's sqlite annotations and keyed by hid instead of an id
 * field.
 */
public class LoupanKanFang implements Serializable{
	public String reservation_times;
	@Id
	public String hid;
	public String name;
	public String price;
	public String price_unit;
	public String activity_description;
	public String end_time;
	public String start_time;
	public String highest_offer;
	/**
	 * is_vip is a String here, while LoupanDetail and StreetLoupan keep it as boolean.
	 */
	public String is_vip;
	public String mobile;
	public String theme;
	public int count_person;
	
	/**
	 * lng and lat are marked with afinal's Transient, so afinal does not store them.
	 */
	@Transient
	public double lng;
	@Transient
	public double lat;

}
