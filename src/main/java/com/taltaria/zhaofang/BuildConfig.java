package com.taltaria.zhaofang;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
