package com.taltaria.zhaofang.bean;

/**
 * Holds the rough form of an address, nested inside CenterDot.
 */
public class Formatted_addresses {
	public String rough;
}
