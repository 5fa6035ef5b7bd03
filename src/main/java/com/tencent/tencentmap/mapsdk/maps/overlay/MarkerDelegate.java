/*
 * Declares marker operations keyed by string id: adding from options with a controller, removing
 * and clearing, setting and reading per-marker properties such as position, icon, rotation,
 * visibility and dragging, and handling info windows and animations.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.InfoWindowAnimationManager;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Animation;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public abstract class MarkerDelegate {

	MarkerDelegate() {

	}

	abstract Marker addMarker(MarkerOptions options, MarkerController controller);

	abstract void removeMarker(String id);

	abstract void clear();

	/**
	 * The info window adapter and the drag and traffic listeners take no id, so they are set once
	 * for the delegate rather than per marker.
	 */
	abstract void setInfoWindowAdapter(TencentMap.InfoWindowAdapter infoWindowAdapter);

	abstract void setOnMarkerDragListener(TencentMap.OnMarkerDragListener onMarkerDragListener);

	abstract void setOnTrafficUpdateListener(TencentMap.OnTrafficUpdateListener trafficUpdateListener);

	abstract void setMarkerRotation(String id, float rotation);

	abstract void setMarkerAnchor(String id, float anchorU, float anchorV);

	abstract void startMarkerAnimation(String id, Animation animation);

	/**
	 * Animation listeners are set per marker id, unlike the listeners above.
	 */
	abstract void setMarkerAnimationListener(String id, AnimationListener listener);

	abstract void setMarkerIcon(String id, BitmapDescriptor icon);

	abstract void setMarkerPosition(String id, LatLng position);

	abstract void setMarkerTitle(String id, String title);

	abstract void setMarkerVisible(String id, boolean visible);

	abstract void showMarkerInfoWindow(String id, boolean iSetOnTop, boolean checkOpened);

	abstract void setMarkerAlpha(String marktid, float alpha);

	abstract InfoWindowAnimationManager getInfoWindowAnimationManager();

	abstract boolean isInfoWindowShown(String id);

	abstract void setMarkerSnippet(String id, String snippet);

	abstract void setMarkerDraggable(String id, boolean draggable);

	abstract void setMarkerFlat(String id, boolean flat);

	/**
	 * Each of these per-id getters pairs with a setter above, except isMarkerAnimating.
	 */
	abstract boolean isMarkerVisible(String id);

	abstract boolean isMarkerDraggable(String id);

	abstract float getMarkerRotation(String id);

	abstract boolean isMarkerAnimating(String id);

	abstract boolean isMarkerFlat(String id);
}
