/*
 * Forwards marker and info-window calls, keyed by string id, to a MarkerDelegate, and turns every
 * call into a no-op once the delegate is cleared. After that, mutating calls do nothing and
 * queries fall back to null, false or 0 without reaching any delegate.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.InfoWindowAnimationManager;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class MarkerController {
    /**
     * Set only by the constructor and cleared by clearDelegate; every method checks it for null
     * before forwarding.
     */
    private MarkerDelegate delegate = null;

    public MarkerController(MarkerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * After this the controller cannot be reconnected, since no method here puts a delegate back.
     */
    public void clearDelegate() {
        if (this.delegate != null) {
            this.delegate = null;
        }
    }

    /**
     * contr is passed to the delegate untouched; MyLocationOverlay passes this same controller.
     * Returns null once the delegate is gone.
     */
    public final com.tencent.tencentmap.mapsdk.maps.model.Marker addMarker(
            MarkerOptions options, MarkerController contr) {
        return delegate != null ? delegate.addMarker(options, contr) : null;
    }

    public final void removeMarker(String strId) {
        if (delegate != null)
            delegate.removeMarker(strId);
    }

    public final void setMarkerAnchor(String strId, float anchorU, float anchorV) {
        if (delegate != null)
            delegate.setMarkerAnchor(strId, anchorU, anchorV);
    }

    public final void setMarkerDraggable(String strId, boolean draggable) {
        if (delegate != null)
            delegate.setMarkerDraggable(strId, draggable);
    }

    public final void setMarkerIcon(String strId,
            BitmapDescriptor icon) {
        if (delegate != null)
            delegate.setMarkerIcon(strId, icon);
    }

    public final void setMarkerPosition(String strId, LatLng latlng) {
        if (delegate != null)
            delegate.setMarkerPosition(strId, latlng);
    }

    public final void setMarkerSnippet(final String strId,
            final String snippet) {

        if (delegate != null)
            delegate.setMarkerSnippet(strId, snippet);
    }

    public final void setMarkerTitle(final String strId, final String title) {

        if (delegate != null)
            delegate.setMarkerTitle(strId, title);
    }

    public final void setMarkerVisible(final String strId, final boolean visible) {

        if (delegate != null)
            delegate.setMarkerVisible(strId, visible);
    }

    public final void showInfoWindow(String strId) {
        if (delegate != null)
            delegate.showInfoWindow(strId);
    }

    public final void hideInfoWindow(String strId) {
        if (delegate != null)
            delegate.hideInfoWindow(strId);
    }

    /**
     * Reports false when no delegate is present, the same answer as for a hidden window.
     */
    public final boolean isInfoWindowShown(String strId) {
        return delegate != null ? delegate.isInfoWindowShown(strId) : false;
    }

    /**
     * Forwards to the delegate's clear, which takes no id rather than acting on a single marker.
     */
    public final void clearMarkers() {
        if (delegate != null)
            delegate.clear();
    }

    public final void setInfoWindowAdapter(TencentMap.InfoWindowAdapter infowindowadapter) {
        if (delegate != null)
            delegate.setInfoWindowAdapter(infowindowadapter);
    }

    /**
     * Null when the delegate is gone, so callers must check the result before use.
     */
    public final InfoWindowAnimationManager getInfoWindowAnimationManager() {
        return delegate == null ? null : delegate.getInfoWindowAnimationManager();
    }

    public final void setMarkerDragListener(TencentMap.OnMarkerDragListener onmarkerdraglistener) {
        if (delegate != null)
            delegate.setOnMarkerDragListener(onmarkerdraglistener);
    }

    /**
     * Forwarded here even though it sets a traffic-update listener rather than acting on a single
     * marker.
     */
    public final void setTrafficUpdateListener(TencentMap.OnTrafficUpdateListener listener) {
        if (delegate != null)
            delegate.setOnTrafficUpdateListener(listener);
    }

    public final void setMarkerRotation(String strId, float fAngle) {
        if (delegate != null)
            delegate.setMarkerRotation(strId, fAngle);
    }

    /**
     * Gives 0 without a delegate, which cannot be told apart from a real zero rotation.
     */
    public final float getMarkerRotation(String strId) {
        return delegate != null ? delegate.getMarkerRotation(strId) : 0;
    }

    /**
     * boFlag and rotate are passed to the delegate in the same order, unchanged.
     */
    public final void setMarkerFlat(String strId, boolean boFlag, boolean rotate) {
        if (delegate != null)
            delegate.setMarkerFlat(strId, boFlag, rotate);
    }

    /**
     * Forwards to startMarkerAnimation, so setting an animation also starts it.
     */
    public void setMarkerAnimation(String strId, com.tencent.tencentmap.mapsdk.maps.model.Animation animation) {
        if (delegate != null)
            delegate.startMarkerAnimation(strId, animation);
    }

    /**
     * False without a delegate, like isInfoWindowShown and isMarkerDraggable.
     */
    public boolean isMarkerVisible(String strId) {
        return delegate != null ? delegate.isMarkerVisible(strId) : false;
    }

    public void setMarkerAnimationListener(String strId, AnimationListener listener) {
        if (delegate != null)
            delegate.setMarkerAnimationListener(strId, listener);
    }

    public void setMarkerAlpha(String strId, float alpha) {
        if (delegate != null)
            delegate.setMarkerAlpha(strId, alpha);
    }

    public void setMarkerClickable(String strId, boolean clickable) {
        if (delegate != null)
            delegate.setMarkerClickable(strId, clickable);
    }

    public boolean isMarkerDraggable(String strId) {
        return delegate != null ? delegate.isMarkerDraggable(strId) : false;
    }
}
