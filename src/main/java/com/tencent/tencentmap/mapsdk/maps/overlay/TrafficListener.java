/*
 * Notified by TrafficManager when traffic starts, when data is applied with its timestamp as the
 * version, and when it stops.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public interface TrafficListener {
    void onTrafficOn();
    void onDataUpdated(String version);
    void onTrafficOff();
}
