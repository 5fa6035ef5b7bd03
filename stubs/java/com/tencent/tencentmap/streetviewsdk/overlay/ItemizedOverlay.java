// Stand-in for the Tencent street-view SDK's ItemizedOverlay (old API): only a type for StreetViewListener.getOverlay.
package com.tencent.tencentmap.streetviewsdk.overlay;

public abstract class ItemizedOverlay {
}
