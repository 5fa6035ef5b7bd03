/*
 * Builds a textured rectangle for an icon bitmap, placed so that the anchor point (given as
 * fractions of width and height) sits at the local origin. Each texture is padded to power-of-two
 * sides, so the texture coordinates cover only the icon's share of the padded image. The
 * constructor and setIconTexture upload a padded copy of the bitmap. setIcon rebuilds only the
 * vertices and texture coordinates, and setAnchor moves only the vertices. onDraw changes blending
 * around the inherited draw, and hitTest checks a point against the stored edges placed at a given
 * position.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.map.lib.gl.GlUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * (纹理)图标精灵
 */
public class IconSprite extends Sprite {

    /**
     * Icon size in pixels. left, right, top and bottom are the rectangle's edges relative to the
     * anchor, with top above bottom.
     */
    private int width = 0;
    private int height = 0;
    private float anchorU = 0.0f;
    private float anchorV = 0.0f;
    private float left = 0.0f;
    private float right = 0.0f;
    private float top = 0.0f;
    private float bottom = 0.0f;

    public IconSprite(GL10 gl, Bitmap iconBmp, float fAnchU, float fAnchV,
            int textureName) {
        width = iconBmp.getWidth();
        height = iconBmp.getHeight();

        // Each side is rounded up to a power of two, starting at 2. A 100-pixel width goes 2, 4,
        // ... 64, 128, so targetWid is 128. A 1-pixel side still gets 2.
        int targetWid = 2;
        int targetHei = 2;
        //必须为2^n
        while (targetWid < width) {
            targetWid = targetWid << 1;
        }

        while (targetHei < height) {
            targetHei = targetHei << 1;
        }

        // With anchor (0.5, 1.0) and a 100x40 icon, left is -50, right 50, top 40 and bottom 0, so
        // the icon is centred on the origin and sits above it.
        left = -width * fAnchU;
        right = left + width;
        top = height * fAnchV;
        bottom = top - height;
        anchorU = fAnchU;
        anchorV = fAnchV;

        // The four corners run in fan order (top-left, bottom-left, bottom-right, top-right), each
        // with z 0.
        float[] coords = new float[] { left, top, 0.0f,//
                left, bottom, 0.0f,//
                right, bottom, 0.0f,//
                right, top, 0.0f//
        };

        vertexBuffer = GlUtil.toFloatBuffer(coords);
        // These are the fractions of the padded texture that the icon fills, e.g. 100/128 =
        // 0.78125. The icon is drawn at the padded image's top-left, so its coordinates run from 0
        // to this value.
        float texWid = ((float) width) / (float) targetWid;
        float texHei = ((float) height) / (float) targetHei;

        // Texture coordinates pair with the corners in the same order, with bitmap row 0 on the
        // top edge.
        float[] texCoords = new float[] { 0, 0, 0, texHei, texWid, texHei,
                texWid, 0 };

        texCoordBuffer = GlUtil.toFloatBuffer(texCoords);

        // A non-zero textureName is used as is. Zero means the icon is uploaded here.
        if (textureName == 0) {
            Bitmap bmp = MapUtil.createBitmap(targetWid, targetHei,
                          Bitmap.Config.ARGB_8888);
            if (bmp != null) {
                Canvas canvas = new Canvas(bmp);
                // The padding is cleared to transparent before the icon is drawn into the top-left
                // corner.
                bmp.eraseColor(0);
                canvas.drawBitmap(iconBmp, 0, 0, fillPaint);

                this.textureName = GlUtil.loadTexture(gl, bmp);
                bmp.recycle();
            } else {
                // If the padded bitmap can't be created, textureName is 0, meaning no texture.
                this.textureName = 0;
            }
        } else {
            this.textureName = textureName;
        }
    }

    public void setAnchor(float fU, float fV) {
        // Only the vertices depend on the anchor, so the texture coordinates and the texture are
        // kept. An unchanged anchor skips the rebuild.
        if (fU != this.anchorU || fV != this.anchorV) {
            anchorU = fU;
            anchorV = fV;
            left = -width * fU;
            right = left + width;
            top = height * fV;
            bottom = top - height;
            float[] coords = new float[] { left, top, 0.0f,//
                    left, bottom, 0.0f,//
                    right, bottom, 0.0f,//
                    right, top, 0.0f//
            };

            vertexBuffer = GlUtil.toFloatBuffer(coords);
        }
    }

    /**
     * Recomputes the size, vertices and texture coordinates but leaves textureName unchanged. The
     * current texture must already hold this icon, padded to the same size, or the coordinates
     * won't match its content.
     */
    public void setIcon(Bitmap iconBmp) {
        width = iconBmp.getWidth();
        height = iconBmp.getHeight();

        int targetWid = 2;
        int targetHei = 2;
        while (targetWid < width) {
            targetWid = targetWid << 1;
        }
        while (targetHei < height) {
            targetHei = targetHei << 1;
        }

        left = -width * anchorU;
        right = left + width;
        top = height * anchorV;
        bottom = top - height;

        float[] coords = new float[] { left, top, 0.0f,//
                left, bottom, 0.0f,//
                right, bottom, 0.0f,//
                right, top, 0.0f//
        };

        vertexBuffer = GlUtil.toFloatBuffer(coords);
        float texWid = ((float) width) / (float) targetWid;
        float texHei = ((float) height) / (float) targetHei;

        float[] texCoords = new float[] { 0, 0, 0, texHei, texWid, texHei,
                texWid, 0 };

        texCoordBuffer = GlUtil.toFloatBuffer(texCoords);
    }

    /**
     * Works like setIcon, but also uploads a padded copy of the new bitmap and replaces
     * textureName with the result, or with 0 if the copy can't be made.
     */
    public void setIconTexture(GL10 gl, Bitmap iconBmp) {
        width = iconBmp.getWidth();
        height = iconBmp.getHeight();

        int targetWid = 2;
        int targetHei = 2;
        while (targetWid < width) {
            targetWid = targetWid << 1;
        }

        while (targetHei < height) {
            targetHei = targetHei << 1;
        }

        left = -width * anchorU;
        right = left + width;
        top = height * anchorV;
        bottom = top - height;

        float[] coords = new float[] { left, top, 0.0f,//
                left, bottom, 0.0f,//
                right, bottom, 0.0f,//
                right, top, 0.0f//
        };

        vertexBuffer = GlUtil.toFloatBuffer(coords);
        float texWid = ((float) width) / (float) targetWid;
        float texHei = ((float) height) / (float) targetHei;

        float[] texCoords = new float[] { 0, 0, 0, texHei, texWid, texHei,
                texWid, 0 };

        texCoordBuffer = GlUtil.toFloatBuffer(texCoords);

        Bitmap bmp = MapUtil.createBitmap(targetWid, targetHei,
                      Bitmap.Config.ARGB_8888);
        if (bmp != null) {
            Canvas canvas = new Canvas(bmp);
            bmp.eraseColor(0);
            canvas.drawBitmap(iconBmp, 0, 0, fillPaint);

            textureName = GlUtil.loadTexture(gl, bmp);
            bmp.recycle();
        } else {
            textureName = 0;
        }
    }

    @Override
    public void onDraw(GL10 gl) {
        // A source factor of one treats the texture colour as already multiplied by alpha.
        // Afterwards the source-alpha mode is restored for whatever draws next.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        super.onDraw(gl);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Accepts x from p.x - |left| to p.x + |right| and y from p.y - |top| to p.y + |bottom|. For
     * the 100x40 icon anchored at (0.5, 1.0), that is x within p.x ± 50 and y from p.y - 40 to
     * p.y.
     */
    public boolean hitTest(float hitx, float hity, MapPoint p) {
        boolean hit = hitx >= (p.x - Math.abs(left))
                && hitx <= (p.x + Math.abs(right))
                && hity <= (p.y + Math.abs(bottom))
                && hity >= (p.y - Math.abs(top));
        return hit;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

}
