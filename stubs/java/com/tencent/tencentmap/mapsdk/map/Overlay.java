// Stand-in for the Tencent raster map SDK's Overlay: MapView calls draw for each overlay it holds.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Canvas;

public abstract class Overlay {
    protected void draw(Canvas canvas, MapView mapView) {
    }
}
