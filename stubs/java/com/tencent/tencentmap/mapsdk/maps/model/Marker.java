// Stand-in for the Tencent vector map SDK's Marker: keeps what the app set on it; the map draws it as a dot.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final Runnable onChange;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float rotateAngle;
    private final boolean infoWindowEnable;

    /** Made by TencentMap.addMarker: owner is the map's marker list, onChange redraws the map. */
    public Marker(MarkerOptions options, List<Marker> owner, Runnable onChange) {
        this.owner = owner;
        this.onChange = onChange;
        position = new LatLng(options.position.latitude, options.position.longitude);
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        rotateAngle = options.rotateAngle;
        infoWindowEnable = options.infoWindowEnable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = new LatLng(latLng.latitude, latLng.longitude);
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.run();
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /** Takes the marker off its map; removing it again does nothing. */
    public void remove() {
        if (owner.remove(this)) {
            onChange.run();
        }
    }
}
