/*
 * Marker interface: an Android Parcelable with no members of its own.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.os.Parcelable;

public interface OverlayParcelable extends Parcelable {

}
