/*
 * Public facade for map UI settings that forwards each call to a UiSettingsDelegate. With no
 * delegate, setters do nothing and getters return false. Each setter and getter reaches the
 * delegate through a method of another name, and each getter is paired with the setter that writes
 * the same state. With ZoomAndLocationControls, setZoomControlsVisible and isZoomControlsVisible
 * both reach the zoom buttons' visibility flag.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public class UiSettingsWrapper {

	private UiSettingsDelegate delegate = null;
	
	public UiSettingsWrapper(UiSettingsDelegate delegate){
		this.delegate = delegate;
	}
	
	public void reset(){
		// In ZoomAndLocationControls this creates the zoom and location buttons and registers for
		// size changes, which the other control calls depend on.
		if(delegate != null){
			delegate.resetSettings();
		}
	}
	
	public void release(){
		if(delegate != null){
			delegate = null;
		}
	}
	
	public void setZoomControlsVisible(boolean flag) {
		if(delegate != null){
			delegate.setCompassEnabled(flag);
		}
	}

	public void setCompassEnabled(boolean flag) {
		if(delegate != null){
			delegate.setScrollGesturesEnabled(flag);
		}
	}

	public void setLocationVisible(boolean flag) {
		// With ZoomAndLocationControls this reaches the location button's visibility flag.
		if(delegate != null){
			delegate.setZoomGesturesEnabled(flag);
		}
	}

	public void setScrollEnabled(boolean flag) {
		if(delegate != null){
			delegate.setRotateGesturesEnabled(flag);
		}
	}

	public void setZoomEnabled(boolean flag) {
		if(delegate != null){
			delegate.setTiltGesturesEnabled(flag);
		}
	}

	public void setRotateEnabled(boolean flag) {
		if(delegate != null){
			delegate.setZoomControlsEnabled(flag);
		}
	}

	public void setTiltEnabled(boolean flag) {
		if(delegate != null){
			delegate.setScaleControlsEnabled(flag);
		}
	}

	public void setAllGesturesEnabled(boolean flag) {
		// With ZoomAndLocationControls this reaches setLogoEnabled, which sets together the four
		// map flags written by setScrollEnabled, setZoomEnabled, setRotateEnabled and
		// setTiltEnabled.
		if(delegate != null){
			delegate.setLogoEnabled(flag);
		}
	}

	public boolean isZoomControlsVisible() {
		return delegate == null ? false: delegate.isScrollGesturesEnabled();
	}

	public boolean isCompassEnabled() {
		return delegate == null ? false : delegate.isZoomGesturesEnabled();
	}

	public boolean isLocationVisible() {
		return delegate == null ? false : delegate.isRotateGesturesEnabled();
	}

	public boolean isScrollEnabled() {
		return delegate == null ? false : delegate.isTiltGesturesEnabled();
	}

	public boolean isZoomEnabled() {
		return delegate == null ? false : delegate.isZoomControlsEnabled();
	}

	public boolean isRotateEnabled() {
		return delegate == null ? false : delegate.isScaleControlsEnabled();
	}

	public boolean isTiltEnabled() {
		return delegate == null ? false : delegate.isLogoEnabled();
	}

}
