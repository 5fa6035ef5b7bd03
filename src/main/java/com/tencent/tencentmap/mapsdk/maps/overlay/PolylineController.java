/*
 * Public entry point for polyline operations on one map. Each call forwards to the
 * PolylineDelegate given at construction, and addPolyline passes this controller so the returned
 * Polyline can route edits back by overlay id. After release drops the delegate, addPolyline
 * returns null and every other call does nothing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

public final class PolylineController {
	private PolylineDelegate delegate = null;
	
	public PolylineController(PolylineDelegate delegate){
		this.delegate = delegate;
	}
	
	public void release(){
		if(delegate != null){
			delegate = null;
		}
	}
	
	public final Polyline addPolyline(PolylineOptions opts) {
		return delegate == null ? null : delegate.addPolyline(opts, this);
	}

	public final void removePolyline(String id) {
		if(delegate != null){
			delegate.removePolyline(id);
		}
	}

	public final void setStrokeColor(String id, int color) {
		if(delegate != null){
			delegate.setPolylineColor(id, color);
		}
	}

	public final void setColors(String id, int[] colors, int[] indices) {
		if(delegate != null){
			delegate.setPolylineColors(id, colors, indices);
		}
	}

	public final void setTexture(String id, String textureId, int rowCount) {
		if(delegate != null){
			delegate.setPolylineTexture(id, textureId, rowCount);
		}
	}

	public final void setGeodesic(String id, boolean geodesic) {
		// Forwards to setPolylineVisible, which has no effect when the delegate is
		// MapPolylineDelegate.
		if(delegate != null){
			delegate.setPolylineVisible(id, geodesic);
		}
	}

	public final void setPoints(String id, List<LatLng> points) {
		if(delegate != null){
			delegate.setPolylinePoints(id, points);
		}
	}

	public final void setTextureRange(String id, int iStartIndex, int iRange) {
		// Routed through setPolylineDashPattern, which in MapPolylineDelegate calls the overlay's
		// setTextureRange.
		if(delegate != null){
			delegate.setPolylineDashPattern(id, iStartIndex, iRange);
		}
	}

	public final void clearPoints(String id) {
		// Routed through resetPolyline, which empties the points but keeps the overlay.
		if(delegate != null){
			delegate.resetPolyline(id);
		}
	}

	public final void setVisible(String id, boolean visible) {
		// Routed through setPolylineGeodesic, which in MapPolylineDelegate sets the overlay's
		// visibility.
		if(delegate != null){
			delegate.setPolylineGeodesic(id, visible);
		}
	}

	public final void setWidth(String id, float width) {
		if(delegate != null){
			delegate.setPolylineWidth(id, width);
		}
	}

	public final void setZIndex(String id, float zIndex) {
		if(delegate != null){
			delegate.setPolylineZIndex(id, zIndex);
		}
	}

	public final void setArrow(String id, boolean arrow) {
		// Routed through setPolylineClickable, which in MapPolylineDelegate calls setArrow.
		if(delegate != null){
			delegate.setPolylineClickable(id, arrow);
		}
	}

	public final void clear() {
		if(delegate != null){
			delegate.clear();
		}
	}
}
