/*
 * Gives callers a fixed map API that forwards each call to a MapDelegate. Until release the
 * delegate does the work. After release every void method returns without effect, and every getter
 * returns a fallback value instead of calling through, so a released proxy can still be called.
 * The fallbacks differ from method to method, so callers must check each getter's own value.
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

public class MapProxy {

	/**
	 * Private and set in the constructor; release is the only other place that writes it.
	 */
	private MapDelegate delegate = null;

	/**
	 * A null delegate is accepted and makes the proxy behave as if released from the start.
	 */
	public MapProxy(MapDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Only drops the reference; the delegate itself receives no call, so any teardown it needs
	 * must be requested through the other methods first.
	 */
	public void release() {
		if (delegate != null) {
			delegate = null;
		}
	}

	public CameraPosition getCameraPosition() {
		return delegate == null ? null : delegate.getCameraPosition();
	}

	/**
	 * Both zoom limits fall back to -1 without a delegate.
	 */
	public final float getMinZoomLevel() {
		return delegate == null ? -1 : delegate.getMinZoomLevel();
	}

	public final float getMaxZoomLevel() {
		return delegate == null ? -1 : delegate.getMaxZoomLevel();
	}

	public final void moveCamera(CameraUpdate cameraUpdate) {
		if (delegate != null) {
			delegate.moveCamera(cameraUpdate);
		}
	}

	public final void moveCameraTo(LatLng latlng, float rotate, float tilt) {
		if (delegate != null) {
			delegate.moveCameraTo(latlng, rotate, tilt);
		}
	}

	public final void animateCameraTo(LatLng latlng, float rotate, float tilt, float fLevel) {
		if (delegate != null) {
			delegate.animateCameraTo(latlng, rotate, tilt, fLevel);
		}
	}

	public final void animateCamera(CameraUpdate cameraUpdate, TencentMap.CancelableCallback callback) {
		if (delegate != null) {
			delegate.animateCamera(cameraUpdate, callback);
		}
	}

	/**
	 * Falls back to -1 without a delegate, while the padding and bounds zoom queries below fall
	 * back to 0.
	 */
	public final float getZoomToSpan(LatLng leftOrUpper, LatLng rightDown) {
		return delegate == null ? -1 : delegate.getZoomToSpan(leftOrUpper, rightDown);
	}

	public final void stopAnimation() {
		if (delegate != null) {
			delegate.stopAnimation();
		}
	}

	public final void setMapType(int type) {
		if (delegate != null) {
			delegate.setMapType(type);
		}
	}

	/**
	 * Falls back to -1 without a delegate.
	 */
	public final int getMapType() {
		return delegate == null ? -1 : delegate.getMapType();
	}

	public final void setTrafficEnabled(boolean trafficEnable) {
		if (delegate != null) {
			delegate.setTrafficEnabled(trafficEnable);
		}
	}

	/**
	 * The data array and city name are passed on untouched; -1 is returned when no delegate is
	 * set.
	 */
	public final int addOfflineCityData(byte[] data, String city) {
		return delegate == null ? -1 : delegate.addOfflineCityData(data, city);
	}

	/**
	 * Reports false without a delegate, whatever the last setTrafficEnabled call asked for.
	 */
	public final boolean isTrafficEnabled() {
		return delegate == null ? false : delegate.isTrafficEnabled();
	}

	public final void setOnMapClickListener(TencentMap.OnMapClickListener listener) {
		if (delegate != null) {
			delegate.setOnMapClickListener(listener);
		}
	}

	public final void setOnMapLongClickListener(TencentMap.OnMapLongClickListener listener) {
		if (delegate != null) {
			delegate.setOnMapLongClickListener(listener);
		}
	}

	public final void setOnMarkerClickListener(TencentMap.OnMarkerClickListener listener) {
		if (delegate != null) {
			delegate.setOnMarkerClickListener(listener);
		}
	}

	public final void setOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener listener) {
		if (delegate != null) {
			delegate.setOnInfoWindowClickListener(listener);
		}
	}

	public final void setOnCameraChangeListener(TencentMap.OnCameraChangeListener listener) {
		if (delegate != null) {
			delegate.setOnCameraChangeListener(listener);
		}
	}

	/**
	 * The rendering calls are not final, unlike many of the other public methods, so a subclass
	 * may override them.
	 */
	public void pauseRendering() {
		if (delegate != null) {
			delegate.pauseRendering();
		}
	}

	public void resumeRendering() {
		if (delegate != null) {
			delegate.resumeRendering();
		}
	}

	public void startRendering() {
		if (delegate != null) {
			delegate.startRendering();
		}
	}

	public void stopRendering() {
		if (delegate != null) {
			delegate.stopRendering();
		}
	}

	public void destroyRendering() {
		if (delegate != null) {
			delegate.destroyRendering();
		}
	}

	public void restartRendering() {
		if (delegate != null) {
			delegate.restartRendering();
		}
	}

	public void setRenderTarget(Handler handler, Bitmap.Config config) {
		if (delegate != null) {
			delegate.setRenderTarget(handler, config);
		}
	}

	public void setAnchorRatio(int itype, float frate) {
		if (delegate != null) {
			delegate.setAnchorRatio(itype, frate);
		}
	}

	/**
	 * Falls back to 0 rather than -1 without a delegate.
	 */
	public float getAnchorRatio(int itype) {
		return delegate == null ? 0 : delegate.getAnchorRatio(itype);
	}

	public void setAnchorType(int ianchor) {
		if (delegate != null) {
			delegate.setAnchorType(ianchor);
		}
	}

	public final void setZoomControlsVisible(boolean visible) {
		if (delegate != null) {
			delegate.setZoomControlsVisible(visible);
		}
	}

	public final void setLogoMarginLeft(int pixels) {
		if (delegate != null) {
			delegate.setLogoMarginLeft(pixels);
		}
	}

	public final void setLogoMarginBottom(int pixels) {
		if (delegate != null) {
			delegate.setLogoMarginBottom(pixels);
		}
	}

	/**
	 * Returns null without a delegate, as getCameraPosition does.
	 */
	public final String getCityName(LatLng location) {
		return delegate == null ? null : delegate.getCityName(location);
	}

	public final void setOnGestureListener(TencentMapGestureListener listener) {
		if (delegate != null) {
			delegate.setOnGestureListener(listener);
		}
	}

	public final void setScaleControlsVisible(boolean visible) {
		if (delegate != null) {
			delegate.setScaleControlsVisible(visible);
		}
	}

	public void setPadding(int padding) {
		if (delegate != null) {
			delegate.setPadding(padding);
		}
	}

	/**
	 * All seven arguments pass through in the same order; 0 is the fallback.
	 */
	public float getZoomForPadding(int Left, int Right, int Top, int Bottom, LatLng leftDownLatLng, LatLng rightUpLatLng, LatLng mapCenter) {
		return delegate == null ? 0 : delegate.getZoomForPadding(Left, Right, Top, Bottom, leftDownLatLng, rightUpLatLng, mapCenter);
	}

	public float getZoomForBounds(LatLngBounds latLngBounds, float skewAngle, int iPaddingTop) {
		return delegate == null ? 0 : delegate.getZoomForBounds(latLngBounds, skewAngle, iPaddingTop);
	}

	public void setLogoOffset(float xOffset, float yOffset) {
		if (delegate != null) {
			delegate.setLogoOffset(xOffset, yOffset);
		}
	}

	/**
	 * Returns an empty string rather than null without a delegate, so callers need no null check.
	 */
	public String getMapVersion() {
		return delegate == null ? "" : delegate.getMapVersion();
	}

	/**
	 * Like the other listener setters, this call is dropped silently after release, so the
	 * listener is never registered.
	 */
	public final void setOnCompassClickedListener(TencentMap.OnCompassClickedListener listener) {
		if (delegate != null) {
			delegate.setOnCompassClickedListener(listener);
		}
	}

}
