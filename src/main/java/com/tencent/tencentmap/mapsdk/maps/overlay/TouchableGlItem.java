/*
 * A GL item that can be shown, refreshed, drawn and checked against a touch point.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import javax.microedition.khronos.opengles.GL10;

/**
 * 可绘制、可点击检测的GL元素
 */
public interface TouchableGlItem {

    boolean isVisible();

    void refresh();

    void draw(GL10 gl);

    boolean isHit(float x, float y);
}
