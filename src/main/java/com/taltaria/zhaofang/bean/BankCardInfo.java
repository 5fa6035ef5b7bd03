package com.taltaria.zhaofang.bean;

/**
 * Holds icon, bank code, bank name and bin, all kept as strings.
 */
public class BankCardInfo {
	public String icon;
	public String bank_code;
	public String bank_name;
	public String bin;
}
