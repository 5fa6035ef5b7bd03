package com.taltaria.zhaofang.bean;

/**
 * 约车
 */
public class YueChe {
	/**
	 * Holds an is_reimbursed flag plus id, price and time kept as strings.
	 */
	public boolean is_reimbursed;
	public String id;
	public String price;
	public String time;
}
