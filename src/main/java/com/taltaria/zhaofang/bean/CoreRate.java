package com.taltaria.zhaofang.bean;

/**
 * Carries one rate value, kept as a string rather than a number.
 */
public class CoreRate {
	public String rate;
}
