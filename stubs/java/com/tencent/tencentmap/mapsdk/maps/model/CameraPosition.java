// Stand-in for the Tencent vector map SDK's CameraPosition: the map centre, zoom, tilt and bearing.
package com.tencent.tencentmap.mapsdk.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = new LatLng(target.latitude, target.longitude);
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom;
        private float tilt;
        private float bearing;

        public Builder() {
        }

        public Builder(CameraPosition position) {
            target = position.target;
            zoom = position.zoom;
            tilt = position.tilt;
            bearing = position.bearing;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
