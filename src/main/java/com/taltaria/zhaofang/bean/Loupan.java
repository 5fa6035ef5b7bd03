package com.taltaria.zhaofang.bean;

import java.io.Serializable;

/**
 * A property (building) as listed by the backend; also stored as a favourite with id as key.
 */
public class Loupan implements Serializable {
	/**
	 * Fixed so serialized copies, such as intent extras, still read after compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String cover;
	public String price;
	public String addr;
	public String streetscape;
	public String dache_tips;
	public String loupan_address;
	public double lat;
	public double lng;
	public boolean is_dache;
	public boolean is_vip;
	public int status;
	public int visibility;

	public Loupan() {
	}

	public String getName() {
		return name;
	}
}
