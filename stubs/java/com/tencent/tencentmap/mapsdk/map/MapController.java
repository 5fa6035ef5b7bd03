// Stand-in for the Tencent raster map SDK's MapController: sets the centre and zoom of its MapView at once.
package com.tencent.tencentmap.mapsdk.map;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    /** There is no animation: the centre moves at once. */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setZoom(int zoom) {
        mapView.zoom = zoom;
        mapView.invalidate();
    }
}
