// Stand-in for the Tencent raster map SDK's ReGeocoderResult: the addresses found for a point.
package com.tencent.tencentmap.mapsdk.search;

import java.util.ArrayList;
import java.util.List;

public class ReGeocoderResult {
    public List<ReGeocoderAddress> addresslist = new ArrayList<ReGeocoderAddress>();

    public static class ReGeocoderAddress {
        public String name;
        public String adcode;
    }
}
