// Stand-in for the Tencent raster map SDK's geocoding answer: the point found for a place name.
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

public class GeocoderResult {
    public GeoPoint point;
}
