/*
 * Mutable drawing style with defaults of width 1, z-index 0 and visible. The fill and stroke share
 * one RGB value, with the fill at alpha 0x11 (about 7% opaque) and the stroke fully opaque. The
 * setters store values unchecked.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Color;

public class OverlayStyle {
	protected float width = 1.0F;
	protected int fillColor = Color.argb(0x11, 0x0, 0xa3, 0xff);
	protected int strokeColor = Color.argb(0xff, 0x0, 0xa3, 0xff);
	protected float zIndex = 0.0F;
	protected boolean visible = true;
	
	public void setVisible(boolean flag) {
		visible = flag;
	}

	public float getZIndex() {
		return zIndex;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}
}
