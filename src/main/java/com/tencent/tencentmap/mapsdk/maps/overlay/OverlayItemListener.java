/*
 * Callback that receives the OverlayItem that was clicked.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public interface OverlayItemListener {
    void onItemClick(OverlayItem item);
}
