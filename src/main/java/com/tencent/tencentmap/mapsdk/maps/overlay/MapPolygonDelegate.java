/*
 * Applies polygon requests to GLPolygon overlays held by a GlMapView, each addressed by its
 * overlay id string. addPolygon configures and registers a new overlay and returns a Polygon bound
 * to the calling PolygonController. The setters look the overlay up under mapView.lock, change it,
 * and request a render after leaving the lock. After release clears mapView, addPolygon returns
 * null and every other call does nothing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class MapPolygonDelegate extends PolygonDelegate {

	private GlMapView mapView = null;

	public MapPolygonDelegate(View map) {
		// The view must be a GlMapView, or this cast throws ClassCastException.
		mapView = (GlMapView)map;
	}

	public void release() {
		mapView = null;
	}

	@Override
	Polygon addPolygon(PolygonOptions options, PolygonController contr) {
		Polygon polygon = null;
		if(mapView != null){
			GLPolygon polygonOverlay = new GLPolygon(mapView);
			// Options are applied and update() is run before addOverlay, so the overlay already
			// carries its options when the map receives it.
			polygonOverlay.setOptions(options);
			polygonOverlay.update();

			boolean boAddResult = mapView.addOverlay(polygonOverlay);
			// A Polygon handle is made only when the map accepts the overlay, and null is returned
			// otherwise. The handle keeps overlayId so later controller calls reach this overlay.
			if (boAddResult) {
				mapView.getMapController().requestRender();
				polygon = new Polygon(options, contr, polygonOverlay.overlayId);
			}
		}
		
		return polygon;
	}

	@Override
	void removePolygon(String id) {
		if(mapView != null){
			// There is no lookup or lock here, and the render is requested whether or not the id
			// existed.
			mapView.removeOverlay(id);
			mapView.getMapController().requestRender();
		}
	}

	@Override
	void setPolygonFillColor(String id, int color) {
		if(mapView != null){
			synchronized (mapView.lock) {
				GLOverlay overlay = mapView.getOverlay(id);
				// An unknown id returns inside the lock, so no render is requested.
				if (overlay == null) {
					return;
				}
				overlay.setFillColor(color);
			}
			mapView.getMapController().requestRender();
		}
	}

	@Override
	void setPolygonVisible(String id, boolean geodesic) {
		// No-op.
	}

	@Override
	void setPolygonPoints(String id, List<LatLng> points) {
		if (mapView == null) {
			return;
		}
		synchronized (mapView.lock) {
			GLOverlay overlay = mapView.getOverlay(id);
			if (overlay == null) {
				return;
			}
			// Only GLPolygon overlays take points, so an id that belongs to another overlay kind
			// is ignored.
			if (!(overlay instanceof GLPolygon)) {
				return;
			}
			GLPolygon polygonOverlay = (GLPolygon) overlay;
			ArrayList<GeoPoint2> listGeos = toGeoPoints(points);
			polygonOverlay.setPoints(listGeos);
			polygonOverlay.update();
		}
		mapView.getMapController().requestRender();

	}

	@Override
	void setPolygonStrokeColor(String id, int color) {
		if(mapView != null){
			synchronized (mapView.lock) {
				GLOverlay overlay = mapView.getOverlay(id);
				if (overlay == null) {
					return;
				}
				overlay.setStrokeColor(color);
			}
			mapView.getMapController().requestRender();
		}
	}

	@Override
	void setPolygonStrokeWidth(String id, float width) {
		if(mapView != null){
			synchronized (mapView.lock) {
				GLOverlay overlay = mapView.getOverlay(id);
				if (overlay == null) {
					return;
				}
				overlay.setWidth(width);
			}
			mapView.getMapController().requestRender();
		}
	}

	@Override
	void setPolygonClickable(String id, boolean visible) {
		// The flag is applied as the overlay's visibility.
		if(mapView != null){
			synchronized (mapView.lock) {
				GLOverlay overlay = mapView.getOverlay(id);
				if (overlay == null) {
					return;
				}
				overlay.setVisible(visible);
			}
			mapView.getMapController().requestRender();
		}
	}

	@Override
	void setPolygonZIndex(String id, float zIndex) {
		if(mapView != null){
			mapView.setOverlayZIndex(id, zIndex);
			mapView.getMapController().requestRender();
		}
	}

	/**
	 * Returns null rather than an empty list for null or empty input, and skips null entries and
	 * points that BitmapUtils cannot convert. Example: [p1, null, p2] yields two points if both
	 * convert.
	 */
	private ArrayList<GeoPoint2> toGeoPoints(List<LatLng> listlatlngs) {
		ArrayList<GeoPoint2> geoPts = null;
		if (listlatlngs != null) {
			int iLatLngSize = listlatlngs.size();
			if (iLatLngSize > 0) {
				geoPts = new ArrayList<GeoPoint2>();
				for (int i = 0; i < iLatLngSize; i++) {
					LatLng latlng = listlatlngs.get(i);
					if (latlng == null) {
						continue;
					}
					GeoPoint2 geoPt = BitmapUtils.toGeoPoint(latlng);
					if (geoPt != null) {
						geoPts.add(geoPt);
					}
				}
			}
		}
		return geoPts;
	}

	@Override
	void clear() {
		if (mapView == null) {
			return;
		}
		// Removes GLPolygon entries in place, and each removed overlay is destroyed. i-- and
		// iSize-- keep the index on the element that slid into the freed slot. Example: [P, L, P]
		// removes the P at 0, rechecks index 0 (now L), then removes the last P.
		synchronized (mapView.lock) {
			int iSize = mapView.overlays.size();
			for (int i = 0; i < iSize; i++) {
				GLOverlay overlay = mapView.overlays.get(i);
				if (overlay == null) {
					continue;
				}
				if (overlay instanceof GLPolygon) {
					mapView.overlays.remove(overlay);
					overlay.destroy();
					i--;
					iSize--;
				}
			}
		}
		mapView.getMapController().requestRender();
	}

}
