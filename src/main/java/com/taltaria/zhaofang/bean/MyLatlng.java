package com.taltaria.zhaofang.bean;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.Serializable;

/**
 * Serializable lat/lng pair, built either from a Tencent map LatLng or from two doubles.
 */
public class MyLatlng implements Serializable {
	public double lat;
	public double lng;
	/**
	 * Copies the two values out, so the object keeps no reference to the map LatLng.
	 */
	public MyLatlng(LatLng latlng) {
		lat = latlng.latitude;
		lng = latlng.longitude;
	}
	
	public MyLatlng(double lat, double lng) {
		super();
		this.lat = lat;
		this.lng = lng;
	}
	
}
