// Stand-in for the Tencent search SDK's Geo2AddressParam: the point to reverse-geocode.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam {
    private Location location;

    public Geo2AddressParam location(Location location) {
        this.location = location;
        return this;
    }

    /** The query string of the geocoder web service. */
    public String toUrlQuery() {
        return "location=" + location;
    }
}
