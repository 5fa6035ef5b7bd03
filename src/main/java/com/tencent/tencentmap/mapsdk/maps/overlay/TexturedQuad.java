/*
 * Base for four-vertex quads drawn as a triangle fan. Subclasses fill vertexBuffer and
 * texCoordBuffer and implement onDraw, and the shared static paints serve bitmap drawing.
 * WorldQuad and ScreenQuad treat textureName 0 as no texture.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Paint;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

// 带纹理的方块：有两个三角形组成，4个不同顶点
public abstract class TexturedQuad {

    public static Paint strokePaint = new Paint();
    protected static Paint fillPaint = null;

    static {
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(false);
    }

    protected FloatBuffer vertexBuffer = null;
    protected FloatBuffer texCoordBuffer = null;
    protected int textureName = 0;

    /**
     * Delegates to onDraw and always reports true.
     */
    public final boolean render(GL10 gl) {
        boolean rendered = true;

        onDraw(gl);

        return rendered;
    }

    protected void onDraw(GL10 gl) {
    }

    public final int getTextureName() {
        return textureName;
    }

    public final void setTextureName(int texName) {
        textureName = texName;
    }

};
