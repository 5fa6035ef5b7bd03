/*
 * Receives a new width and height through a single onSizeChanged callback.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public interface SizeChangedListener {
    public void onSizeChanged(int w, int h);
}
