package com.taltaria.zhaofang.bean;

import java.io.Serializable;

/**
 * Serializable search result with ids, cover path, name, order number, tips, jf_amount and a
 * numeric money.
 */
public class FinancingSearchItem implements Serializable{
	private static final long serialVersionUID = -7139934349856527107L;
	public int id;
	public int hid;
	public String cover_path;
	public String name;
	public String order_no;
	public String tips;
	public String jf_amount;
	/**
	 * money is a double here, while Financing keeps it as a String, so moving values between them
	 * needs parsing.
	 */
	public double money;
	@Override
	public String toString() {
		return "FinancingSearchItem [cover_path=" + cover_path + ", hid=" + hid
				+ ", id=" + id + ", order_no=" + order_no + ", money=" + money
				+ ", name=" + name + ", tips=" + tips + ", jf_amount="
				+ jf_amount + "]";
	}
	
}
