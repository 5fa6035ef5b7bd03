package com.taltaria.zhaofang.bean;

/**
 * Holds the commissed and commission values, both as strings.
 */
public class MyCommission {
	public String commissed;
	public String commission;
}
