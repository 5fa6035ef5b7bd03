/*
 * Variant of GLMarker that draws its icon as an IconSprite in a perspective scene. It overrides
 * loadTexture and drawMarker, so the inherited draw builds and draws textureIcon while the
 * parent's texture field stays null. The screen position is shifted so that the origin is the
 * screen centre, pushed back by GlUtils.zDepth and tilted by the map's skew angle before the
 * marker's own rotation, alpha and scale are applied. Texture ids are still shared through the
 * view's textureCache by icon key, with the same three loading paths as the parent.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.map.lib.gl.GlUtils;

import javax.microedition.khronos.opengles.GL10;

public class GLTexturedMarker extends GLMarker {
    /**
     * Created by loadTexture; while it is null nothing is drawn, isHit returns false and the size
     * getters cannot be used.
     */
    public IconSprite textureIcon = null;

    public GLTexturedMarker(GlMapView glview) {
        super(glview);
    }

    @Override
    protected void drawMarker(GL10 gl) {

        // Needs both visibility and a sprite; the staged position is committed only when both
        // hold.
        boolean boVisible = isVisible();
        if (boVisible && textureIcon != null) {
            updatePosition();
            if (position != null) {
                gl.glPushMatrix();
                gl.glLoadIdentity();

                // The result is not kept here, so the colour below is reset only when alpha was
                // changed.
                updateAnimation(gl);

                ScreenPoint p;
                if (followCamera)
                    p = glView.getProjection().toScreenLocation(glView.getCenterGeo());
                else
                    p = glView.getProjection().toScreenLocation(position);

                double x = p.x;
                double y = p.y;
                // Moves the origin to the screen centre and flips y: on a 1080x1920 screen, p
                // (540, 300) gives x 0 and y 660.
                x -= glView.screenWidth/2;
                y = glView.screenHeight / 2 - y;//需要经过屏幕翻转，(0,0)点此处位于左上角。

                // Pushes the sprite back by zDepth, then tilts it about the negative X axis by the
                // controller's skew angle before the marker's own rotation.
                gl.glTranslatef((float) x, (float) y, - GlUtils.zDepth);
                gl.glRotatef(glView.getMapController().getSkewAngle(), -1, 0, 0);

                if (this.rotateAngle != 0.0f) {
                    float px = 0.0f, py = 0.0f, pz = -1.0f;
                    // A pivot from the animation serves one draw only; later frames use (0, 0,
                    // -1).
                    if (pivotPending) {
                        px = pivotX;
                        py = pivotY;
                        pz = pivotZ;
                        pivotPending = false;
                    }
                    gl.glRotatef(this.rotateAngle + glView.getMapStatus().getRotation(), px, py, pz);
                }

                boolean boSetAlpha = false;
                if (alpha != 1.0f) {
                    gl.glColor4f(alpha, alpha, alpha, alpha);
                    boSetAlpha = true;
                }
                if (scaleX != 1.0f || scaleY != 1.0f) {
                    gl.glScalef(scaleX, scaleY, 1.0f);
                }

                textureIcon.draw(gl);

                gl.glPopMatrix();
                // The current colour survives the pop, so it is reset to opaque white after an
                // alpha change.
                if (boSetAlpha) {
                    gl.glColor4f(1f, 1f, 1f, 1f);
                }
            }
        }
    }

    //装载纹理,抽象为与实现，暴露纹理的加载以及纹理ID
    @Override
    public void loadTexture(GL10 gl) {
        // First use: builds the sprite with any id cached under the icon key; a texName of 0 means
        // nothing was cached, so the sprite's new id is stored.
        if (textureIcon == null) {
            synchronized (lock) {
                if (icon != null) {
                    lastIconKey = iconKey;
                    String strIconId = getIconKey();

                    int texName = glView.textureCache.getTextureId(strIconId);
                    textureIcon = new IconSprite(gl, icon, anchorU, anchorV, texName);
                    if (texName == 0)
                        glView.textureCache.putTextureId(strIconId, textureIcon.getTextureId());
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                }
            }
        } else {
            // The anchor is pushed to the sprite on every frame, so setAnchor takes effect without
            // a rebuild.
            textureIcon.setAnchor(anchorU, anchorV);
            synchronized (lock) {
                // A new icon: reuse an id cached for its key or upload the bitmap and cache the
                // new id, then return for this frame.
                if (iconDirty && icon != null && !icon.isRecycled()) {
                    iconDirty = false;

                    lastIconKey = iconKey;
                    String strIconId = getIconKey();

                    int texName = glView.textureCache.getTextureId(strIconId);
                    if (texName == 0) {
                        textureIcon.loadBitmap(gl, icon);
                        glView.textureCache.putTextureId(strIconId, textureIcon.getTextureId());
                    } else {
                        textureIcon.setTextureId(texName);
                        textureIcon.setBitmap(icon);
                    }
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                    return;
                }
            }
            // No new icon: the cache is checked again, and a missing entry means the bitmap is
            // uploaded again if it is still usable.
            String strIconId = getIconKey();

            int texName = glView.textureCache.getTextureId(strIconId);
            if (texName == 0) {
                synchronized (lock) {
                    if (icon == null || icon.isRecycled())
                        return;
                    textureIcon.loadBitmap(gl, icon);
                    glView.textureCache.putTextureId(strIconId, textureIcon.getTextureId());
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                }
            } else {
                textureIcon.setTextureId(texName);
            }
        }
    }

    /**
     * Depends only on the sprite existing; clickable is not checked here.
     */
    @Override
    public boolean isHit(float x, float y) {
        if (textureIcon == null) return false;
        ScreenPoint p = glView.getProjection().toScreenLocation(position);
        return textureIcon.isHit(x, y, p);
    }

    /**
     * Valid only after loadTexture has created the sprite, as are the height and depth getters
     * below.
     */
    @Override
    public float getTextureWidth() {
        return textureIcon.getWidth();
    }

    @Override
    public float getTextureHeight() {
        return textureIcon.getHeight();
    }

    @Override
    public float getTextureDepth() {
        return textureIcon.getDepth();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

}
