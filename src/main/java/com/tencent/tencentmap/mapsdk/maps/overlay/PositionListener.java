package com.tencent.tencentmap.mapsdk.maps.overlay;

/**
 * Called with the overlay id and its new position.
 */
public interface PositionListener {

	/**
	 * The meaning of fromGesture is defined by each caller.
	 */
	void onPositionChanged(String id, GeoPoint2 geoPoint, boolean fromGesture);

}
