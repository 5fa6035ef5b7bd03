/*
 * Declares polygon operations: adding from options with a controller, clearing, and removing or
 * changing one polygon by string id, including its points, stroke, fill, visibility, z-index and
 * clickability.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.List;

public abstract class PolygonDelegate {
	PolygonDelegate() {
	}

	abstract Polygon addPolygon(PolygonOptions options, PolygonController controller);

	abstract void clear();

	abstract void removePolygon(String id);

	abstract void setPolygonStrokeWidth(String id, float width);

	abstract void setPolygonFillColor(String id, int color);

	/**
	 * The whole point list is given in one call.
	 */
	abstract void setPolygonPoints(String id, List<LatLng> latLngs);

	abstract void setPolygonVisible(String id, boolean visible);

	abstract void setPolygonZIndex(String id, float zindex);

	abstract void setPolygonStrokeColor(String id, int color);

	abstract void setPolygonClickable(String id, boolean clickable);
}
