/*
 * Manages a single heat overlay on a GL map view. Adding builds and prepares a HeatOverlayImpl,
 * registers it with the view and wraps it for the caller; removal drops an overlay by id and
 * redraws.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.HeatOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.HeatOverlayOptions;

public class HeatOverlayController {

	private GlMapView mapView = null;
	/**
	 * Holds the most recently created heat overlay; each add replaces it, even when the view
	 * rejects the new one.
	 */
	private HeatOverlayImpl heatOverlay = null;

	public HeatOverlayController(View mapView) {
		this.mapView = (GlMapView) mapView;
	}

	public HeatOverlay addHeatOverlay(HeatOverlayOptions options) {
		HeatOverlay overlay = null;
		if (mapView != null) {

			// only one heat overlay is kept; the previous one is removed first
			if (heatOverlay != null) {
				removeHeatOverlay(heatOverlay.overlayId);
			}

            heatOverlay = new HeatOverlayImpl(mapView, options);

            heatOverlay.prepare();

			boolean boAddResult = mapView.addOverlay(heatOverlay);

			if (boAddResult) {
                mapView.getRenderer().requestRender();
                overlay = new HeatOverlay(heatOverlay, this, heatOverlay.overlayId);
			}
		}

		return overlay;
	}

	public void removeHeatOverlay(String id) {
		if (mapView != null) {
			mapView.removeOverlay(id);
			mapView.getRenderer().requestRender();
		}
	}

}
