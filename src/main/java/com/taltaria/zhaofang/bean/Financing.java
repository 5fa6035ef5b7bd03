/*
 * Serializable record that combines ids (id, hid, project_id, userid), display text, money kept as
 * a String, an int status and a nested StatusAction.
 */
package com.taltaria.zhaofang.bean;

import java.io.Serializable;

/**
 * 已/待融楼盘
 * 
 */
public class Financing implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The status codes run from 0 to 3, and status defaults to 0, so an unset record reads as
	 * UNPAY.
	 */
	public static final int UNPAY = 0;
	public static final int UNDEAL = 1;
	public static final int DEALING = 2;
	public static final int CANCELED = 3;
	public int id;
	public int hid;
	public String cover_path;
	public String name;
	public String time;
	public String over_time;
	public String money;
	public String tips;
	public String username;
	public int project_id;
	public int userid;
	public int status;
	public String order_no;
	/**
	 * StatusAction must stay Serializable, or Java serialization fails whenever this field is set.
	 */
	public StatusAction status_action;
	public String jf_amount;
	@Override
	public String toString() {
		return "Financing [id=" + id + ", hid=" + hid + ", cover_path="
				+ cover_path + ", name=" + name + ", time=" + time
				+ ", over_time=" + over_time + ", money=" + money + ", tips="
				+ tips + ", username=" + username + ", project_id="
				+ project_id + ", userid=" + userid + ", status=" + status
				+ ", order_no=" + order_no + ", status_action=" + status_action
				+ ", jf_amount=" + jf_amount + "]";
	}
	
}
