/*
 * Serializable holder pairing a request URL with its raw response body for caching.
 */
package com.taltaria.util;

import java.io.Serializable;

public class Cache implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * URL
	 */
	public String url;
	/**
	 * JSON数据
	 */
	public String content;
}
