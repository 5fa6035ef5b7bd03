package com.taltaria.util;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store of HTTP bodies keyed by request URL.
 */
public class HttpCache {

	/**
	 * One map serves the whole process and is guarded by the class lock of the synchronized
	 * methods.
	 */
	private static final Map<String, Cache> caches = new HashMap<String, Cache>();

	public static synchronized void save(Cache cache) {
		// A later save for the same url replaces the earlier one.
		caches.put(cache.url, cache);
	}

	/** Returns the cached body for the url, or an empty Cache when nothing was saved for it. */
	public static synchronized Cache get(String url) {
		Cache cache = caches.get(url);
		if (cache == null) {
			// The empty Cache is not stored, so later calls still find nothing for this url.
			cache = new Cache();
			cache.url = url;
		}
		return cache;
	}
}
