/*
 * Applies polyline requests to PolylineOverlay objects held by a GlMapView, each addressed by its
 * overlay id string. addPolyline configures and registers an overlay and returns a Polyline bound
 * to the calling PolylineController. Each setter looks the overlay up under mapView.lock, applies
 * the change, calls update() on it, and requests a render after leaving the lock. removePolyline
 * and setPolylineZIndex act on mapView by id without a lookup. After release clears mapView,
 * addPolyline returns null and every other call does nothing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

public final class MapPolylineDelegate extends PolylineDelegate {

    private GlMapView mapView = null;

    public MapPolylineDelegate(View map){
        // The view must be a GlMapView, or this cast throws ClassCastException.
        mapView = (GlMapView)map;
    }

    public void release() {
        mapView =null;
    }

    @Override
    Polyline addPolyline(PolylineOptions opts, PolylineController contr) {
        Polyline polyline = null;
        if(mapView != null){
            PolylineOverlay polylineOverlay = new PolylineOverlay(mapView);
            // Options are applied and update() is run before addOverlay, so the overlay already
            // carries its options when the map receives it.
            polylineOverlay.setOptions(opts);
            polylineOverlay.update();
            boolean boAddResult = mapView.addOverlay(polylineOverlay);
            // A Polyline handle is made only when the map accepts the overlay, and null is
            // returned otherwise. The handle keeps overlayId so later PolylineController calls
            // find this overlay.
            if(boAddResult){
                mapView.getMapController().requestRender();
                polyline = new Polyline(opts, contr, polylineOverlay.overlayId);
            }
        }
        return polyline;
    }

    @Override
    void removePolyline(String id) {
        if(mapView != null){
            // There is no lookup or lock here, and the render is requested whether or not the id
            // existed.
            mapView.removeOverlay(id);
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void setPolylineColor(String id, int color) {
        if(mapView != null){
            synchronized (mapView.lock){
                GLOverlay glOverlay = mapView.getOverlay(id);
                // An unknown id returns inside the lock, which also skips the render request after
                // it.
                if(glOverlay == null){
                    return;
                }
                // There is no type check here, so any GLOverlay stored under this id gets the
                // stroke color.
                glOverlay.setStrokeColor(color);
                glOverlay.update();
            }
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void setPolylineColors(String id, int[] colors, int[] indices) {
        if(mapView != null){
            synchronized (mapView.lock){
                GLOverlay glOverlay = mapView.getOverlay(id);
                if(glOverlay == null){
                    return;
                }
                // An id of an overlay that is not a PolylineOverlay is ignored, as in every setter
                // below except setPolylineGeodesic.
                if(!(glOverlay instanceof PolylineOverlay)){
                    return;
                }
                PolylineOverlay polylineOverlay = (PolylineOverlay) glOverlay;
                // colors and indices are passed through unchecked, so their lengths and how they
                // pair up are left to PolylineOverlay.
                polylineOverlay.setColors(colors, indices);
                polylineOverlay.update();
            }
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void setPolylineVisible(String id, boolean geodesic) {
        // No-op.
    }

    @Override
    void setPolylineDashPattern(String id, int iStartIndex, int iRange) {
        if(mapView != null){
            synchronized (mapView.lock){
                GLOverlay glOverlay = mapView.getOverlay(id);
                if(glOverlay == null){
                    return;
                }
                if(!(glOverlay instanceof PolylineOverlay)){
                    return;
                }
                PolylineOverlay polylineOverlay = (PolylineOverlay) glOverlay;
                // The start index and range reach setTextureRange unchanged.
                polylineOverlay.setTextureRange(iStartIndex, iRange);
                polylineOverlay.update();
            }
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void setPolylineGeodesic(String id, boolean visible) {
        if(mapView != null){
            synchronized (mapView.lock){
                GLOverlay glOverlay = mapView.getOverlay(id);
                if(glOverlay == null){
                    return;
                }
                // The flag is applied as the overlay's visibility, with no PolylineOverlay type
                // check.
                glOverlay.setVisible(visible);
                glOverlay.update();
            }
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void resetPolyline(String id) {
        if(mapView != null){
            synchronized (mapView.lock){
                GLOverlay glOverlay = mapView.getOverlay(id);
                if(glOverlay == null){
                    return;
                }
                if(!(glOverlay instanceof PolylineOverlay)){
                    return;
                }
                PolylineOverlay polylineOverlay = (PolylineOverlay) glOverlay;
                // Clears the points but leaves the overlay registered under the same id, so later
                // setPolylinePoints calls can refill it.
                polylineOverlay.clearPoints();
                polylineOverlay.update();
            }
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void setPolylinePoints(String id, List<LatLng> points) {
        if(mapView != null){
            synchronized (mapView.lock){
                GLOverlay glOverlay = mapView.getOverlay(id);
                if(glOverlay == null){
                    return;
                }
                if(!(glOverlay instanceof PolylineOverlay)){
                    return;
                }
                PolylineOverlay polylineOverlay = (PolylineOverlay) glOverlay;
                // The LatLng list goes straight to the overlay, with no conversion or null
                // filtering here.
                polylineOverlay.setPoints(points);
                polylineOverlay.update();
            }
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void setPolylineClickable(String id, boolean arrow) {
        if(mapView != null){
            synchronized (mapView.lock){
                GLOverlay glOverlay = mapView.getOverlay(id);
                if(glOverlay == null){
                    return;
                }
                if(!(glOverlay instanceof PolylineOverlay)){
                    return;
                }
                PolylineOverlay polylineOverlay = (PolylineOverlay) glOverlay;
                // The flag is passed to setArrow.
                polylineOverlay.setArrow(arrow);
                polylineOverlay.update();
            }
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void setPolylineWidth(String id, float width) {
        if(mapView != null){
            synchronized (mapView.lock){
                GLOverlay glOverlay = mapView.getOverlay(id);
                if(glOverlay == null){
                    return;
                }
                if(!(glOverlay instanceof PolylineOverlay)){
                    return;
                }
                PolylineOverlay polylineOverlay = (PolylineOverlay) glOverlay;
                polylineOverlay.setWidth(width);
                polylineOverlay.update();
            }
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void setPolylineTexture(String id, String textureId, int rowCount) {
        if(mapView != null){
            synchronized (mapView.lock){
                GLOverlay glOverlay = mapView.getOverlay(id);
                if(glOverlay == null){
                    return;
                }
                if(!(glOverlay instanceof PolylineOverlay)){
                    return;
                }
                PolylineOverlay polylineOverlay = (PolylineOverlay) glOverlay;
                // The texture id and row count go to the overlay as given.
                polylineOverlay.setTexture(textureId, rowCount);
                polylineOverlay.update();
            }
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void setPolylineZIndex(String id, float zIndex) {
        if(mapView != null){
            // The change is handed to mapView by id, with no lookup or lock here.
            mapView.setOverlayZIndex(id, zIndex);
            mapView.getMapController().requestRender();
        }
    }

    @Override
    void clear() {
        if (mapView == null) {
            return;
        }
        // Removes PolylineOverlay entries in place and destroys each one. i-- and iSize-- keep the
        // index on the element that slid into the freed slot. Example: [L, P, L] removes the L at
        // 0, rechecks index 0 (now P), then removes the last L.
        synchronized (mapView.lock) {
            int iSize = mapView.overlays.size();
            for (int i = 0; i < iSize; i++) {
                GLOverlay overlay = mapView.overlays.get(i);
                if (overlay == null) {
                    continue;
                }
                if (overlay instanceof PolylineOverlay) {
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
