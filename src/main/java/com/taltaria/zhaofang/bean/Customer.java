package com.taltaria.zhaofang.bean;

/**
 * Holds a customer's id, name, telphone, time, status, hid and pre_house as strings.
 */
public class Customer {
	public String id;
	public String name;
	public String telphone;
	public String time;
	public String status;
	public String hid;
	public String pre_house;
}
