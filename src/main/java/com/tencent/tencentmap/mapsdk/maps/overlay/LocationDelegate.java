/*
 * Declares location operations: setting a location source, activating and deactivating it,
 * reporting whether it is active, and giving the last location.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;

public abstract class LocationDelegate {

	LocationDelegate() {

	}

	abstract void setSource(LocationSource locationSource);

	abstract boolean activate();

	abstract void deactivate();

	abstract boolean isActivated();

	abstract Location getLastLocation();

}
