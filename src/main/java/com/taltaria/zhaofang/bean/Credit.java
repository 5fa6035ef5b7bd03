package com.taltaria.zhaofang.bean;

/**
 * Holds credit and total, both kept as strings, not numeric types.
 */
public class Credit {
	public String credit;
	public String total;
}
