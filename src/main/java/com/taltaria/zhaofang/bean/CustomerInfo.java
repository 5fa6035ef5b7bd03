package com.taltaria.zhaofang.bean;

/**
 * Holds city, date, year and louPan text plus an int status.
 */
public class CustomerInfo {
	public String city;
	public String date;
	public String year;
	public String louPan;
	/**
	 * The status codes run from 1 to 6, but status defaults to 0, which matches none of them until
	 * set.
	 */
	public static final int DEFAULT = 1;
	public static final int RENGOU = 2;
	public static final int DAOFANG = 3;
	public static final int QIANYUE = 4;
	public static final int RENCHOU = 5;
	public static final int HUIKUAN = 6;
	public int status;

}
