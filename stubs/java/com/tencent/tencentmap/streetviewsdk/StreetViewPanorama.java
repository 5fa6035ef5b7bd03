// Stand-in for the Tencent street-view SDK's StreetViewPanorama: keeps the position it was asked to show.
package com.tencent.tencentmap.streetviewsdk;

public class StreetViewPanorama {
    private final StreetViewPanoramaView view;
    private String panoramaId;
    private double latitude;
    private double longitude;
    private int radius;

    StreetViewPanorama(StreetViewPanoramaView view) {
        this.view = view;
    }

    public void setPosition(String panoramaId) {
        this.panoramaId = panoramaId;
        view.invalidate();
    }

    public void setPosition(double latitude, double longitude, int radius) {
        panoramaId = null;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        view.invalidate();
    }

    /** The id given to setPosition(String), or null when a point was given. */
    public String getPanoramaId() {
        return panoramaId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
