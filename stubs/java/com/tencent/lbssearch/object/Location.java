// Stand-in for the Tencent search SDK's Location: a point in the web-service answers and parameters.
package com.tencent.lbssearch.object;

public class Location {
    public float lat;
    public float lng;

    public Location lat(float lat) {
        this.lat = lat;
        return this;
    }

    public Location lng(float lng) {
        this.lng = lng;
        return this;
    }

    @Override
    public String toString() {
        return lat + "," + lng;
    }
}
