package com.taltaria.zhaofang.bean;

/**
 * Wraps a single ip string, with no check of its format.
 */
public class IP {
	public String ip;
}
