/*
 * Pairs a name with a GeoPoint2 position, both fixed at construction.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public class OverlayItem {

    private String name;
    private GeoPoint2 position;

    public OverlayItem(String name, GeoPoint2 position) {
        this.position = position;
        this.name = name;
    }
}
