/*
 * Exposes a View and a way to attach to a parent ViewGroup.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;
import android.view.ViewGroup;

public interface MapViewHolder {

	View getView();
	
	void attachTo(ViewGroup parent);
}
