/*
 * Forwards location calls to a LocationDelegate while one is set. After release, the getters
 * return null or false and the other calls do nothing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;

public class LocationProxy {

	LocationDelegate delegate = null;

	public LocationProxy(LocationDelegate delegate) {
		this.delegate = delegate;
	}

	public void release() {
		if (delegate != null) {
			delegate = null;
		}
	}

	public final Location getLocation() {
		return delegate == null ? null : delegate.getLastLocation();
	}

	public final void setLocationSource(LocationSource locationSource) {

		if (delegate != null) {
			delegate.setSource(locationSource);
		}
	}

	/**
	 * The boolean that the delegate's activate returns is dropped here; call isActivated to read
	 * the state.
	 */
	public void activate() {
		if (delegate != null) {
			delegate.activate();
		}
	}

	public void deactivate() {
		if (delegate != null) {
			delegate.deactivate();
		}
	}

	public boolean isActivated() {
		return delegate == null ? false : delegate.isActivated();
	}
}
