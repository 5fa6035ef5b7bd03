// Stand-in for the Tencent raster map SDK's Projection: Web Mercator pixels around the MapView's centre.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        double size = worldSize();
        double x = worldX(point.getLongitudeE6() / 1E6, size) - worldX(mapView.center.getLongitudeE6() / 1E6, size);
        double y = worldY(point.getLatitudeE6() / 1E6, size) - worldY(mapView.center.getLatitudeE6() / 1E6, size);
        out.set((int) Math.round(x + mapView.getWidth() / 2.0), (int) Math.round(y + mapView.getHeight() / 2.0));
        return out;
    }

    private double worldSize() {
        return 256 * Math.pow(2, mapView.zoom);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    private static double worldY(double lat, double size) {
        double rad = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * size;
    }
}
