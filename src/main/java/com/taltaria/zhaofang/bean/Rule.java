package com.taltaria.zhaofang.bean;

/**
 * Holds rule content and its creation time as strings.
 */
public class Rule {
	public String content;
	public String create_time;
}
