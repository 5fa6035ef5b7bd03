package com.taltaria.zhaofang.bean;

/**
 * Wraps a single content string with no further structure or methods.
 */
public class CreditInfo {
	public String content;
}
