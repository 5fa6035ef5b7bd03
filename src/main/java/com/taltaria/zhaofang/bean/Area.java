package com.taltaria.zhaofang.bean;

/**
 * Holds a name, an adcode and a lng/lat pair as public fields.
 */
public class Area {
	public String name;
	public double lng;
	public double lat;
	public String adcode;
}
