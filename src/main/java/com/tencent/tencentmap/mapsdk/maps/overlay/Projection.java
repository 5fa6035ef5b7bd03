package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

/**
 * Converts between LatLng and screen pixels for the current camera.
 */
public interface Projection {

	/**
	 * 地理坐标转换屏幕坐标
	 * 
	 * @param latLng
	 * @return Point
	 */
	Point toScreenLocation(LatLng latLng);

	/**
	 * 屏幕坐标转换为地理坐标
	 * 
	 * @param iPoint
	 * @return LatLng
	 */
	LatLng fromScreenLocation(Point iPoint);

	/**
	 * 获取当前可视范围
	 * 
	 * @return VisibleRegion
	 */
	VisibleRegion getVisibleRegion();

}
