package com.taltaria.zhaofang.bean;

/**
 * Holds loupan name, city, credit name and time as strings.
 */
public class Loan {
	public String loupan_name;
	public String city;
	public String credit_name;
	public String time;
}
