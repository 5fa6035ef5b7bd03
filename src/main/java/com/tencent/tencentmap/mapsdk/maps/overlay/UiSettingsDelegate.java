/*
 * Declares map UI settings as on/off values. Each gesture type and the zoom, scale and logo
 * controls have both a setter and a getter, while the compass has only a setter.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public abstract class UiSettingsDelegate {

	UiSettingsDelegate() {

	}

	/**
	 * Takes no arguments, so the subclass decides what is reset.
	 */
	abstract void resetSettings();

	abstract void setCompassEnabled(boolean enabled);

	abstract void setScrollGesturesEnabled(boolean enabled);

	abstract boolean isScrollGesturesEnabled();

	abstract void setZoomGesturesEnabled(boolean enabled);

	abstract boolean isZoomGesturesEnabled();

	abstract void setRotateGesturesEnabled(boolean enabled);

	abstract boolean isRotateGesturesEnabled();

	abstract void setTiltGesturesEnabled(boolean enabled);

	abstract boolean isTiltGesturesEnabled();

	abstract void setZoomControlsEnabled(boolean enabled);

	abstract boolean isZoomControlsEnabled();

	abstract void setScaleControlsEnabled(boolean enabled);

	abstract boolean isScaleControlsEnabled();

	abstract void setLogoEnabled(boolean enabled);

	abstract boolean isLogoEnabled();

}
