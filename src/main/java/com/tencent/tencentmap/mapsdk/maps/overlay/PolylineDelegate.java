/*
 * Declares polyline operations: adding from options with a controller, clearing, and removing or
 * changing one polyline by string id, including width, colors, dash, texture, points, visibility,
 * z-index, geodesic drawing and clickability.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

public abstract class PolylineDelegate {
	PolylineDelegate() {
	}

	abstract Polyline addPolyline(PolylineOptions options, PolylineController controller);

	abstract void clear();

	abstract void removePolyline(String id);

	abstract void setPolylineWidth(String id, float width);

	abstract void setPolylineColor(String id, int color);

	/**
	 * The dash pattern is given as one on length and one off length.
	 */
	abstract void setPolylineDashPattern(String id, int on, int off);

	/**
	 * A texture is named by a path string and comes with a color.
	 */
	abstract void setPolylineTexture(String id, String texturePath, int color);

	abstract void setPolylinePoints(String id, List<LatLng> points);

	abstract void resetPolyline(String id);

	abstract void setPolylineVisible(String id, boolean visible);

	/**
	 * colors and segments are parallel arrays and are passed as given.
	 */
	abstract void setPolylineColors(String id, int[] colors, int[] segments);

	abstract void setPolylineZIndex(String id, float zindex);

	abstract void setPolylineGeodesic(String id, boolean geodesic);

	abstract void setPolylineClickable(String id, boolean clickable);

}
