/*
 * Common base for GL map overlays: an id, a release step and an optional rebuild hook.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public abstract class GLOverlay extends OverlayStyle implements TouchableGlItem {

    public String overlayId = "-1";

    public abstract void release();

    public void markNeedsRebuild(){}
}
