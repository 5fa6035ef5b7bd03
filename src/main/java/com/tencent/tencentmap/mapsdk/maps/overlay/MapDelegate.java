/*
 * Declares the map operations the proxy forwards to: camera position and movement, zoom limits and
 * zoom fitting, map type and traffic, event listeners, the rendering lifecycle, anchor settings,
 * and placement of the logo, zoom and scale controls.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.os.Handler;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

public abstract class MapDelegate {
	/**
	 * Package-private, so only classes in this package can extend it.
	 */
	MapDelegate() {

	}

	abstract CameraPosition getCameraPosition();

	abstract float getMinZoomLevel();

	abstract float getMaxZoomLevel();

	abstract void stopAnimation();

	abstract int getMapType();

	abstract void setMapType(int type);

	abstract void moveCamera(CameraUpdate cameraUpdate);

	/**
	 * Unlike moveCamera, which takes a CameraUpdate, this method and moveCameraTo take the target
	 * point, rotation and tilt directly.
	 */
	abstract void animateCameraTo(LatLng location, float rotate, float tilt, float fLevel);

	abstract void animateCamera(CameraUpdate cameraUpdate, TencentMap.CancelableCallback callback);

	abstract void setTrafficEnabled(boolean enable);

	/**
	 * Takes raw data for one named city and returns an int; the proxy substitutes -1 when it has
	 * no delegate.
	 */
	abstract int addOfflineCityData(byte[] data, String city);

	abstract boolean isTrafficEnabled();

	abstract void setOnMapClickListener(TencentMap.OnMapClickListener listener);

	abstract void setOnMapLongClickListener(TencentMap.OnMapLongClickListener listener);

	abstract void setOnMarkerClickListener(TencentMap.OnMarkerClickListener listener);

	abstract void setOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener listener);

	abstract void setOnCameraChangeListener(TencentMap.OnCameraChangeListener listener);

	abstract void pauseRendering();

	abstract void resumeRendering();

	abstract void startRendering();

	abstract void stopRendering();

	abstract void destroyRendering();

	abstract void restartRendering();

	/**
	 * Takes a Handler and a bitmap config, which the proxy passes through unchanged.
	 */
	abstract void setRenderTarget(Handler glHandler, Bitmap.Config config);

	abstract void setAnchorRatio(int type, float rate);

	abstract void moveCameraTo(LatLng location, float rotate, float tilt);

	abstract void setZoomControlsVisible(boolean enable);

	abstract float getAnchorRatio(int type);

	abstract void setAnchorType(int type);

	/**
	 * The two points are named for opposite corners of the span.
	 */
	abstract float getZoomToSpan(LatLng leftOrUpper, LatLng rightOrDown);

	abstract void setLogoMarginLeft(int left);

	abstract void setOnCompassClickedListener(TencentMap.OnCompassClickedListener listener);
	abstract String getCityName(LatLng location);

	abstract void setOnGestureListener(TencentMapGestureListener listener);

	abstract void setScaleControlsVisible(boolean enable);

	abstract void setLogoMarginBottom(int bottom);

	abstract void setPadding(int padding);

	/**
	 * Takes four padding values in left, right, top, bottom order, then two corner points and a
	 * map center.
	 */
	abstract float getZoomForPadding(int Left, int Right, int Top, int Bottom, LatLng leftDownLatLng, LatLng rightUpLatLng, LatLng mapCenter);

	abstract float getZoomForBounds(LatLngBounds latLngBounds, float skewAngle, int iPaddingTop);

	abstract void setLogoOffset(float xOffset, float yOffset);

	abstract String getMapVersion();
}
