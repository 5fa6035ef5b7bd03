// Stand-in for the Tencent vector map SDK's BitmapDescriptor: a marker icon, kept as a resource id or a bitmap.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable id given to fromResource, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap given to fromBitmap, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
