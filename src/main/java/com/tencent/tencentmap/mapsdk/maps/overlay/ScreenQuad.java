/*
 * Draws a textured quad in screen pixels by temporarily replacing the projection with an
 * orthographic one sized from GlUtil's screen dimensions. The modelview matrix in effect still
 * applies to the vertices.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

// 纹理按屏幕坐标渲染
public class ScreenQuad extends TexturedQuad {

    @Override
    public void onDraw(GL10 gl) {
        // 固定某个平面，不随着地图变化而变化
        gl.glMatrixMode(GL10.GL_PROJECTION);
        // Push and pop keep the projection intact for later draws. The method always ends in
        // modelview mode, whatever mode was set before.
        gl.glPushMatrix();
        gl.glLoadIdentity();

        float screenWidth = com.tencent.map.lib.gl.GlUtil.screenWidth;
        float screenHeight = com.tencent.map.lib.gl.GlUtil.screenHeight;
        // The origin is at the bottom-left, y points up, and one unit is one pixel.
        GLU.gluOrtho2D(gl, 0, screenWidth, 0, screenHeight);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        if (textureName != 0) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);

        } else {
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        // xxx_FAN 三角形都扇形排列
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);

        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

}
