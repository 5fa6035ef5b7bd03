package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

/**
 * Polyline operations, keyed by the id given out by addPolyline.
 */
public abstract class PolylineDelegate {
	PolylineDelegate() {
	}

	abstract Polyline addPolyline(PolylineOptions options, PolylineController controller);

	abstract void clear();

	abstract void removePolyline(String iPolylineId);

	abstract void setPolylineWidth(String iPolylineId, float iWidth);

	abstract void setPolylineColor(String iPolylineId, int iColor);

	/**
	 * on and off are the dash and gap lengths of the pattern.
	 */
	abstract void setPolylineDashPattern(String iPolylineId, int on, int off);

	abstract void setPolylineTexture(String iPolylineId, String texturePath, int iColor);

	abstract void setPolylinePoints(String iPolylineId, List<LatLng> iPoints);

	/**
	 * Resets the line with the given id.
	 */
	abstract void resetPolyline(String iPolylineId);

	abstract void setPolylineVisible(String id, boolean visible);

	/**
	 * colors and segmetns are parallel arrays and are passed as given.
	 */
	abstract void setPolylineColors(String id, int[] colors, int[] segmetns);

	abstract void setPolylineZIndex(String id, float zindex);

	abstract void setPolylineGeodesic(String id, boolean geodesic);

	abstract void setPolylineClickable(String id, boolean clickable);

}
