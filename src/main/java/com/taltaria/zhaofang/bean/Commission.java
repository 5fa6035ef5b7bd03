package com.taltaria.zhaofang.bean;

/**
 * Holds account, remark and creation time, all as public strings.
 */
public class Commission {
	public String account;
	public String remark;
	public String create_time;
}
