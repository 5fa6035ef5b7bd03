/*
 * Public entry point for polygon operations on one map. Each call forwards to the PolygonDelegate
 * given at construction. addPolygon passes this controller along so the returned Polygon can route
 * later edits back here by overlay id. After release drops the delegate, addPolygon returns null
 * and every other call does nothing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.List;

public class PolygonController {

	private PolygonDelegate delegate = null;
	
	public PolygonController(PolygonDelegate delegate){
		this.delegate = delegate;
	}
	
	public void release(){
		if(delegate != null){
			delegate = null;
		}
	}
	
	public final Polygon addPolygon(PolygonOptions opts) {
		return delegate == null ? null : delegate.addPolygon(opts, this);
	}

	public final void removePolygon(String id) {
		if(delegate != null){
			delegate.removePolygon(id);
		}
	}

	public final void setStrokeColor(String id, int color) {
		if(delegate != null){
			delegate.setPolygonStrokeColor(id, color);
		}
	}

	public final void setGeodesic(String id, boolean geodesic) {
		// Forwards to setPolygonVisible, which has no effect when the delegate is
		// MapPolygonDelegate.
		if(delegate != null){
			delegate.setPolygonVisible(id, geodesic);
		}
	}

	public final void setPoints(String id, List<LatLng> points) {
		if(delegate != null){
			delegate.setPolygonPoints(id, points);
		}
	}

	public final void setFillColor(String id, int color) {
		if(delegate != null){
			delegate.setPolygonFillColor(id, color);
		}
	}

	public final void setWidth(String id, float width) {
		if(delegate != null){
			delegate.setPolygonStrokeWidth(id, width);
		}
	}

	public final void setVisible(String id, boolean visible) {
		// Routed through setPolygonClickable, which in MapPolygonDelegate sets the overlay's
		// visibility.
		if(delegate != null){
			delegate.setPolygonClickable(id, visible);
		}
	}

	public final void setZIndex(String id, float zIndex) {
		if(delegate != null){
			delegate.setPolygonZIndex(id, zIndex);
		}
	}

	public final void clear() {
		if(delegate != null){
			delegate.clear();
		}
	}

}
