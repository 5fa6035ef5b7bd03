/*
 * Callbacks for a touch at screen coordinates and for a tap result.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public interface MapTouchListener {
    boolean onTouchAt(TapTarget handler, float screenX, float screenY);

    void onTap(MapController map, TapTarget pickResult);
}
