/*
 * Marks objects that can be told to refresh through one call.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public interface Refreshable {

	/**
	 * 刷新
	 */
	abstract void refresh();

}
