package com.taltaria.util;

import android.util.Log;

/**
 * Short-hand logging under one tag.
 */
public class L {

	private static final String TAG = "zhaofang";

	public static void i(String msg) {
		// String.valueOf passes the text "null" for a null message instead of null itself.
		Log.i(TAG, String.valueOf(msg));
	}
}
