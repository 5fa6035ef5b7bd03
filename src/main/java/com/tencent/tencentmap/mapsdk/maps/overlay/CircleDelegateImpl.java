/*
 * Carries out circle operations on a GL map view, where each circle is a CircleOverlay stored in
 * the view's overlay list under a string id. Every property setter except z-index takes the view's
 * lock, looks the overlay up, returns quietly if it is absent or not a circle, applies the change,
 * then requests a render after leaving the lock. Once release has run, the null-guarded methods do
 * nothing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class CircleDelegateImpl extends CircleDelegate {

	/**
	 * Cast to the concrete GL view to reach its overlays, lock and renderer; release sets it to
	 * null.
	 */
	private GlMapView mapView = null;

	public CircleDelegateImpl(View mapView) {
		this.mapView = (GlMapView) mapView;
	}

	public void release() {
		mapView = null;
	}

	@Override
	Circle addCircle(CircleOptions circleOptions, CircleController controller) {

		// Stays null, with no render requested, when the view is released or rejects the overlay.
		Circle circle = null;
		if (mapView != null) {
            CircleOverlay circleOverlay = new CircleOverlay(mapView);
            circleOverlay.setOptions(circleOptions);

            // Options are set and prepare runs before the overlay is added, so the view never
            // holds an unprepared circle.
            circleOverlay.prepare();

            boolean boAddResult = mapView.addOverlay(circleOverlay);
            if (boAddResult) {
                mapView.getRenderer().requestRender();
                // The Circle carries the overlay id, which is the key every later call here takes.
                circle = new Circle(circleOptions, controller, circleOverlay.overlayId);

            }
		}
		return circle;

	}

	@Override
	void removeCircle(String id) {
		if (mapView != null) {
			// Removes whatever overlay the view holds under this id; no check is made that it is a
			// circle.
			mapView.removeOverlay(id);
			mapView.getRenderer().requestRender();
		}

	}

	@Override
	void setCircleCenter(String id, LatLng latLng) {

		if (mapView != null && latLng != null) {
			synchronized (mapView.lock) {
				GLOverlay overlay = mapView.getOverlay(id);
				// Returning inside the lock also skips the render request below, so an unknown id
				// causes no redraw.
				if (overlay == null) {
					return;
				}

				if (!(overlay instanceof CircleOverlay)) {
					return;
				}

				CircleOverlay circleOverlay = (CircleOverlay) overlay;
				// The LatLng is converted to the view's GeoPoint2 form before it reaches the
				// overlay.
				GeoPoint2 center = BitmapUtils.toGeoPoint(latLng);
				circleOverlay.setCenter(center);
			}
			mapView.getRenderer().requestRender();
		}
	}

	@Override
	void setCircleFillColor(String id, int color) {

		if (mapView != null ) {
			synchronized (mapView.lock) {
				GLOverlay overlay = mapView.getOverlay(id);
				if (overlay == null) {
					return;
				}

				if (!(overlay instanceof CircleOverlay)) {
					return;
				}

				CircleOverlay circleOverlay = (CircleOverlay) overlay;
				circleOverlay.setFillColor(color);
			}
			mapView.getRenderer().requestRender();
		}
	}

	@Override
	void setCircleRadius(String id, double circle) {
		if (mapView != null ) {
			synchronized (mapView.lock) {
				GLOverlay overlay = mapView.getOverlay(id);
				if (overlay == null) {
					return;
				}

				if (!(overlay instanceof CircleOverlay)) {
					return;
				}

				CircleOverlay circleOverlay = (CircleOverlay) overlay;
				circleOverlay.setRadius(circle);
			}
			mapView.getRenderer().requestRender();
		}
	}

	@Override
	void setCircleStrokeColor(String id, int color) {
		if (mapView != null ) {
			synchronized (mapView.lock) {
				GLOverlay overlay = mapView.getOverlay(id);
				if (overlay == null) {
					return;
				}

				if (!(overlay instanceof CircleOverlay)) {
					return;
				}

				CircleOverlay circleOverlay = (CircleOverlay) overlay;
				circleOverlay.setStrokeColor(color);
			}
			mapView.getRenderer().requestRender();
		}
	}

	@Override
	void setCircleStrokeWidth(String id, float width) {
		if (mapView != null ) {
			synchronized (mapView.lock) {
				GLOverlay overlay = mapView.getOverlay(id);
				if (overlay == null) {
					return;
				}

				if (!(overlay instanceof CircleOverlay)) {
					return;
				}

				CircleOverlay circleOverlay = (CircleOverlay) overlay;
				circleOverlay.setStrokeWidth(width);
			}
			mapView.getRenderer().requestRender();
		}
	}

	@Override
	void setCircleVisible(String id, boolean visible) {

		if (mapView != null ) {
			synchronized (mapView.lock) {
				GLOverlay overlay = mapView.getOverlay(id);
				if (overlay == null) {
					return;
				}

				if (!(overlay instanceof CircleOverlay)) {
					return;
				}

				CircleOverlay circleOverlay = (CircleOverlay) overlay;
				circleOverlay.setVisible(visible);
			}
			mapView.getRenderer().requestRender();
		}
	}

	@Override
	void setCircleZIndex(String id, float zIndex) {
		if (mapView != null ) {
			// No lookup or lock here; the view applies the z-index by id.
			mapView.setOverlayZIndex(id, zIndex);
			mapView.getRenderer().requestRender();
		}

	}

	/**
	 * Removes and releases each CircleOverlay while holding the lock, leaving other overlays in
	 * place. For [circle, other, circle]: index 0 is removed and the index steps back, the other
	 * overlay now at 0 stays, the circle shifted to 1 is removed, and size ends at 1.
	 */
	@Override
	void clear() {
		synchronized (mapView.lock) {
			int size = mapView.overlays.size();
			for (int i = 0; i < size; i++) {
				GLOverlay overlay = mapView.overlays.get(i);
				if (overlay != null && overlay instanceof CircleOverlay) {
					mapView.overlays.remove(overlay);
					overlay.release();
					// step back so the element shifted into this slot is checked too
					i--;
					size--;
				}
			}
		}

		mapView.getRenderer().requestRender();
	}

}
