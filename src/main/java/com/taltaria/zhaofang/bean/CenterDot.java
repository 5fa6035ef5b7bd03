package com.taltaria.zhaofang.bean;

/**
 * Pairs an address string with a nested Formatted_addresses that holds its rough form.
 */
public class CenterDot {
	public String address;
	public Formatted_addresses formatted_addresses;
}
