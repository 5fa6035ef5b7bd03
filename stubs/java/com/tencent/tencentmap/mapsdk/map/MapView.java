// Stand-in for the Tencent raster map SDK's MapView: a plain view that keeps centre, zoom and overlays and lets the overlays draw.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    GeoPoint center = new GeoPoint(39904200, 116407400);
    int zoom = 10;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE0));
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE0));
    }

    public void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        invalidate();
    }

    /** The overlays added so far. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    /** There are no zoom buttons to show. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /**
     * Does nothing here; the Tencent SDK's MapView frees its map resources in onDestroy.
     */
    public void onDestroy() {
    }

    /**
     * Draws only a flat background and the overlays; the Tencent SDK's MapView renders map tiles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this);
        }
    }
}
