package com.taltaria.zhaofang.bean;

import java.io.Serializable;

/**
 * Serializable record of hid, state, rebate, desc, cover, name, mobile and address, all kept as
 * strings.
 */
public class CommissionLoupan implements Serializable{
	public String hid;
	public String state;
	public String rebate;
	public String desc;
	public String cover;
	public String name;
	public String mobile;
	public String loupan_address;
	@Override
	public String toString() {
		return "CommissionLoupan [hid=" + hid + ", state=" + state + ", name="
				+ name + ", mobile=" + mobile + ", rebate=" + rebate
				+ ", desc=" + desc + ", cover=" + cover + "]";
	}
}
