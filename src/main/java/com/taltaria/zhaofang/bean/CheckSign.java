package com.taltaria.zhaofang.bean;

/**
 * Carries a single boolean flag, qiandao, which stays false until set.
 */
public class CheckSign {
	public boolean qiandao;
}
