/*
 * Tracks URL use in two lists, and its public methods synchronize on the instance. A first
 * recordUse puts a URL in recentUrls, a second moves it to frequentUrls, and later uses move it to
 * the end of that list. shouldLoad rejects blank or frequent URLs, so after two recordUse calls on
 * a URL, shouldLoad returns false.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.ArrayList;
import java.util.List;

public class UrlRecordCache {
	
	private List<String> recentUrls = new ArrayList<String>();
	private List<String> frequentUrls = new ArrayList<String>();
	private final int maxSize = 300;

	
	public synchronized boolean shouldLoad(String url) {
		if(url == null || url.trim().length() == 0) {
			return false;
		}
		if(frequentUrls.contains(url)) {
			return false;
		}
		
		return true;
	}

	/**
	 * Drops only the oldest entry, and only when the list holds more than 300. Because it runs
	 * before each add, a list can hold at most 301 entries.
	 */
	private void trimToMax(List<String> list) {
		if(list != null && list.size() > maxSize) {
			list.remove(0);
		}
	}
	
	public synchronized void recordUse(String url) {
		if(url == null || url.trim().length() == 0) {
			return;
		}
		if(frequentUrls.contains(url)) {
			frequentUrls.remove(url);
			frequentUrls.add(url);
		} else if (recentUrls.contains(url)) {
			trimToMax(frequentUrls);
			frequentUrls.add(url);
			recentUrls.remove(url);
		} else {
			trimToMax(recentUrls);
			recentUrls.add(url);
		}
	}
}
