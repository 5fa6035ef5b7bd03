/*
 * Plain holder for a customer's property, city, date, year and int status, with six status
 * constants numbered 1 to 6.
 */
package com.taltaria.zhaofang.xiaoli;

public class CustomerInfo {
	public static final int DEFAULT = 1;
	public static final int RENGOU = 2;
	public static final int DAOFANG = 3;
	public static final int QIANYUE = 4;
	public static final int RENCHOU = 5;
	public static final int HUIKUAN = 6;
	public  String louPan;
	public  String city;
	public  String date;
	public  String year;
	public  int status;	

}
