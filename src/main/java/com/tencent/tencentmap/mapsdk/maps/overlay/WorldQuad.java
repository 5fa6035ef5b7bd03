/*
 * Draws the quad with the current projection and modelview, so its vertices are in map world
 * units. The four vertices form two triangles as a fan, and a textureName of 0 draws them
 * untextured.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import javax.microedition.khronos.opengles.GL10;

// 纹理按地图世界坐标渲染
public class WorldQuad extends TexturedQuad {

    @Override
    public void onDraw(GL10 gl) {
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        if (textureName != 0) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);
        } else {
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        // Draw the triangle !
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
    }

}
