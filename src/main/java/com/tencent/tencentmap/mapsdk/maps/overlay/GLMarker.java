/*
 * Draws one map marker as a textured quad with OpenGL ES 1.x. Callers set options, icon, anchor,
 * position and alpha; draw then calls loadTexture to create or refresh the texture for the current
 * icon through the view's shared textureCache, and drawMarker to commit any staged position,
 * advance the animation and draw at the projected screen point. Icon fields are shared between
 * those two sides under lock, and texture ids are shared between markers whose icons have the same
 * key. An attached Animation2 writes rotation, alpha, scale and position through listeners, and
 * its start and end reach an AnimationListener by posts to the view's handler.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;

import com.tencent.map.lib.gl.GlUtils;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import javax.microedition.khronos.opengles.GL10;

/**
 * 内部定义的Marker maker对象
 */
public class GLMarker extends GLOverlay {

    /**
     * Created by loadTexture from the icon; while it is null, drawMarker draws nothing, isHit
     * returns false and the texture size getters cannot be used.
     */
    public Texture texture = null;

    protected Bitmap icon = null;
    boolean iconDirty = false;

    /**
     * Zero-length array used only as the monitor that guards icon, iconKey and iconDirty.
     */
    protected byte[] lock = new byte[0];


    /**
     * Anchor as a fraction of the icon, kept in [0, 1] by setAnchor; loadTexture passes it to the
     * texture on every frame.
     */
    float anchorU = 0.5f;
    float anchorV = 0.5f;

    protected float rotateAngle = 0.0f;
    /**
     * Tells drawMarker that the animation supplied a new pivot; the next rotated draw uses it
     * once.
     */
    protected boolean pivotPending = false;
    protected float pivotX = 0.0f;
    protected float pivotY = 0.0f;
    protected float pivotZ = -1.0f;

    //icon信息
    protected String iconKey = null;
    /**
     * Key under which the current texture is cached, copied from iconKey under lock whenever a
     * texture is built or reloaded.
     */
    String lastIconKey = null;
    public int iconWidth = 0;
    public int iconHeight = 0;

    //位置相关
    private boolean geoPending = false;
    protected GeoPoint2 position = null;
    protected GeoPoint2 pendingPosition = null;
    protected GeoPoint2 targetPosition = null;

    protected float alpha = 1.0f;
    protected float scaleX = 1.0f,scaleY = 1.0f;

    public boolean flagV = false;
    public boolean followCamera = false;
    public boolean flagX = true;

    public boolean clickable = true;

    protected GlMapView glView = null;
    public Marker marker = null;

    public GLMarker(GlMapView glview)
    {
        glView = glview;
    }

    /**
     * A null options object changes nothing; otherwise position, anchor, visibility, rotation,
     * icon and alpha are applied in turn.
     */
    public void setOptions(MarkerOptions markOpts)
    {
        if(markOpts != null)
        {
            // Goes through the staged path, so the new position shows only after the next
            // drawMarker commits it.
            GeoPoint2 geoPosition = BitmapUtils.toGeoPoint(markOpts.getPosition());
            setPosition(geoPosition);
            setAnchor(markOpts.getAnchorU(), markOpts.getAnchorV());
            setVisible(markOpts.isVisible());
            setRotateAngle(markOpts.getRotateAngle());
            this.setIcon(markOpts.getIcon());
            setAlpha(markOpts.getAlpha());
        }
    }

    public void setIcon(BitmapDescriptor iconDesc)
    {
        // A descriptor without a formatter leaves the icon unchanged.
        BitmapFormatter bmpFormat = iconDesc.getFormater();
        if(bmpFormat != null)
        {
            Bitmap bmpMarker = bmpFormat.getBitmap(glView.getContext());
            setIconBitmap(bmpMarker);

            // For formatter types other than 7, the formatter's key replaces the one setBitmap
            // derived, so markers whose formatters give the same key reuse one cached texture id.
            if(bmpFormat.getType() != 7)
            {
                setIconKey(bmpFormat.getBitmapKey());
            }
        }
    }

    /**
     * Copies the coordinates into pendingPosition; a null argument changes nothing.
     */
    public void setPosition(GeoPoint2 geo) {
        if (geo != null) {
            if (pendingPosition == null)
                pendingPosition = new GeoPoint2(geo.getLatitude(), geo.getLongitude());
            else {
                pendingPosition.setLatitude(geo.getLatitude());
                pendingPosition.setLongitude(geo.getLongitude());
            }
            markPositionDirty();
        }
    }

    /**
     * Commits a staged position only when markPositionDirty has flagged it; called from drawMarker
     * on each visible frame.
     */
    protected void updatePosition() {
        if (geoPending && pendingPosition != null) {
            if (position == null) {
                position = new GeoPoint2(pendingPosition.getLatitude(), pendingPosition.getLongitude());
            } else {
                position.setLatitude(pendingPosition.getLatitude());
                position.setLongitude(pendingPosition.getLongitude());
            }
            geoPending = false;
            pendingPosition = null;
        }
    }

    public GeoPoint2 getPosition() {
        return position;
    }

    /**
     * Stored as given; drawMarker adds the map rotation to it, and when it is exactly 0 no
     * rotation at all is applied.
     */
    public void setRotateAngle(float fAngle) {
        rotateAngle = fAngle;
    }

    /**
     * 取值[0.0f, 1.0f]
     */
    public void setAnchor(float fU, float fV) {
        // Each coordinate is clamped separately: (1.3, -0.2) becomes (1.0, 0.0).
        if (fU > 1)
            fU = 1.0f;
        else if (fU < 0)
            fU = 0.0f;
        if (fV > 1)
            fV = 1.0f;
        else if (fV < 0)
            fV = 0.0f;
        anchorU = fU;
        anchorV = fV;
    }

    private void setIconKey(String strkey) {
        // Uses the same lock as setBitmap, so loadTexture, which reads iconKey under that lock,
        // sees either the old key or the new one.
        synchronized (lock) {
            iconKey = strkey;
        }
    }

    /**
     * Callers must pass a non-null bitmap. The key is toString with the class name removed, then
     * hashCode, width, height, row bytes and the centre pixel's colour, each after an "@"; for a
     * 100x40 bitmap the sampled pixel is (50, 20).
     */
    protected void setBitmap(Bitmap bmp) {
        synchronized (lock) {
            icon = bmp;
            iconKey = bmp.toString();
            if (iconKey == null)
                iconKey = "";
            iconKey = iconKey.replace("android.graphics.Bitmap", "");
            int ibmpwidth = bmp.getWidth();
            int ibmphigh = bmp.getHeight();
            iconKey += "@" + bmp.hashCode()
                    + "@" + ibmpwidth
                    + "@" + ibmphigh
                    + "@" + bmp.getRowBytes();

            iconKey += "@" + bmp.getPixel(ibmpwidth / 2, ibmphigh / 2);
        }
    }

    /**
     * A null bitmap is ignored; otherwise the key is derived and the icon flagged, so the next
     * loadTexture uploads it or reuses a cached id.
     */
    public void setIconBitmap(Bitmap bmp) {
        if (bmp != null) {
            setBitmap(bmp);
            markIconDirty();
        }
    }


    /**
     * A missing or recycled bitmap is never marked dirty.
     */
    public void markIconDirty() {
        synchronized (lock) {
            if (icon != null && !icon.isRecycled())
                iconDirty = true;
        }
    }

    public void markPositionDirty() {
        if (pendingPosition != null) {
            geoPending = true;
        }
    }

    /**
     * Needs a texture from loadTexture; the staged position is committed first, so a move set
     * since the last frame is drawn in this frame.
     */
    protected void drawMarker(GL10 gl) {
        if (texture == null)
            return;
        updatePosition();
        if (position != null) {
            gl.glPushMatrix();
            // Identity is loaded so that the marker is placed in screen coordinates, whatever
            // transform was on the stack; the pop below restores it.
            gl.glLoadIdentity();

            boolean boAnimate = updateAnimation(gl);

            ScreenPoint p;
            // followCamera pins the marker to the map centre instead of its own position.
            if (followCamera)
                p = glView.getProjection().toScreenLocation(glView.getCenterGeo());
            else
                p = glView.getProjection().toScreenLocation(position);
            double x = p.x;
            // With screenCenterY 400 and p.y 100, y becomes 700, so a point near the top of the
            // screen gets a large GL y.
            double y = 2 * GlUtils.screenCenterY - p.y;//需要经过屏幕翻转，(0,0)点此处位于左上角。
            gl.glTranslatef((float) x, (float) y, 0f);
            if (rotateAngle != 0.0f) {
                float px = 0.0f, py = 0.0f, pz = -1.0f;
                // A pivot from the animation serves one draw only; later frames use (0, 0, -1)
                // until the animation reports a pivot again.
                if (pivotPending) {
                    px = pivotX;
                    py = pivotY;
                    pz = pivotZ;
                    pivotPending = false;
                }
                gl.glRotatef(rotateAngle + glView.getMapStatus().getRotation(), px, py, pz);
            }

            boolean boSetAlpha = false;
            if (alpha != 1.0f) {
                // Every channel takes the alpha value, so 0.5 sets the colour (0.5, 0.5, 0.5,
                // 0.5).
                gl.glColor4f(alpha, alpha, alpha, alpha);
                boSetAlpha = true;
            }
            if (scaleX != 1.0f || scaleY != 1.0f) {
                gl.glScalef(scaleX, scaleY, 1.0f);
            }
            texture.draw(gl);

            gl.glPopMatrix();
            // The current colour is not part of the matrix stack and survives the pop, so it is
            // reset to opaque white whenever alpha was applied or an animation is attached.
            if (boSetAlpha || boAnimate) {
                gl.glColor4f(1f, 1f, 1f, 1f);
            }
        }
    }

    //装载纹理,抽象为与实现，暴露纹理的加载以及纹理ID
    public void loadTexture(GL10 gl) {
        // First use: builds the texture from the icon with any id already cached under the icon
        // key; a texName of 0 means nothing was cached, so the new texture's id is stored for
        // other markers.
        if (texture == null) {
            synchronized (lock) {
                if (icon != null) {
                    lastIconKey = iconKey;
                    String strIconId = getIconKey();

                    int texName = glView.textureCache.getTextureId(strIconId);
                    texture = new Texture(gl, icon, anchorU, anchorV, texName);
                    if (texName == 0) {
                        glView.textureCache.putTextureId(strIconId, texture.getTextureId());
                    }
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                }
            }
        } else {
            // The anchor is pushed to the texture on every frame, so setAnchor takes effect
            // without a rebuild.
            texture.setAnchor(anchorU, anchorV);
            synchronized (lock) {
                // A new icon: point the texture at an id cached for its key, or upload the bitmap
                // and cache the new id, then return for this frame.
                if (iconDirty && icon != null && !icon.isRecycled()) {
                    iconDirty = false;

                    lastIconKey = iconKey;
                    String strIconId = getIconKey();

                    int texName = glView.textureCache.getTextureId(strIconId);
                    if (texName == 0) {
                        texture.loadBitmap(gl, icon);
                        glView.textureCache.putTextureId(strIconId, texture.getTextureId());
                    } else {
                        texture.setTextureId(texName);
                        texture.setBitmap(icon);
                    }
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                    return;
                }
            }
            // No new icon: the cache is checked again by key, and if the entry is gone the bitmap
            // is uploaded again, otherwise the texture is pointed at the cached id.
            String strIconId = getIconKey();

            int texName = glView.textureCache.getTextureId(strIconId);
            if (texName == 0) {
                synchronized (lock) {
                    // A missing or recycled bitmap cannot be uploaded, so the texture is left as
                    // it is.
                    if (icon == null || icon.isRecycled())
                        return;
                    texture.loadBitmap(gl, icon);
                    glView.textureCache.putTextureId(strIconId, texture.getTextureId());
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                }
            } else {
                texture.setTextureId(texName);
            }
        }
    }

    /**
     * Before any texture is built lastIconKey is null, and the key is the overlay id behind a
     * fixed prefix.
     */
    protected String getIconKey() {
        if (lastIconKey != null)
            return lastIconKey;
        return "GLMarkerOverlay-" + overlayId;
    }

    @Override
    public void draw(GL10 gl) {

        // Invisible markers skip both loading and drawing, so a staged position stays pending
        // until the marker is shown.
        boolean boVisible = isVisible();
        if (boVisible) {
            loadTexture(gl);
            drawMarker(gl);
        }
    }


    @Override
    public boolean isHit(float x, float y) {
        // Unclickable markers and markers without a texture never hit; otherwise the texture tests
        // the point against the projected position.
        if (!clickable) {
            return false;
        }
        if (texture != null) {
            ScreenPoint p = glView.getProjection().toScreenLocation(position);
            return texture.isHit(x, y, p);
        }
        return false;
    }

    /**
     * Valid only after loadTexture has created the texture, as are the height and depth getters
     * below.
     */
    public float getTextureWidth() {
        return texture.getWidth();
    }

    public float getTextureHeight() {
        return texture.getHeight();
    }

    public float getTextureDepth() {
        return texture.getDepth();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    @Override
    public void refresh() {

    }

    /**
     * Drops the view, position and texture; afterwards drawMarker returns at once and isHit
     * returns false.
     */
    @Override
    public void release() {
        glView = null;
        position = null;
        texture = null;
    }

    private Animation2 animation = null;

    /**
     * Hooks this marker's state and update listeners into the animation so its callbacks reach the
     * transform fields.
     */
    public void setAnimation(Animation2 animate) {
        animation = animate;
        if (animation != null) {
            animation.setStateListener(animationCallback);
            animation.setUpdateListener(animationUpdater);
        }
    }

    /**
     * Without an animation this is false; otherwise it returns the result of startAnimation from
     * the current position to targetPosition.
     */
    public boolean isAnimating() {
        return animation == null ? false : animation.startAnimation(position, targetPosition);
    }

    /**
     * Advances the animation one step and requests one more render once it has finished; returns
     * true whenever an animation is attached, finished or not, which makes drawMarker reset the
     * colour.
     */
    protected boolean updateAnimation(GL10 gl) {
        boolean boAnimate = true;
        if (animation != null) {
            animation.update();
            boolean isAnimFinished = animation.isFinished();
            if (isAnimFinished) {
                glView.getMapController().requestRender();
            }
        } else {
            boAnimate = false;
        }
        return boAnimate;
    }


    /**
     * Overridable hook that onFinished calls before posting the end listener.
     */
    protected void onAnimationEnd() {

    }

    private AnimationListener animationListener = null;

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Posted to the view's handler, so the listener runs on that handler's thread.
     */
    private Runnable startRunnable = new Runnable() {

        @Override
        public void run() {
            if (animationListener != null) {
                animationListener.onAnimationStart();
            }

        }
    };
    private Runnable endRunnable = new Runnable() {

        @Override
        public void run() {
            if (animationListener != null) {
                animationListener.onAnimationEnd();
            }

        }
    };

    private Animation2.AnimationStateListener animationCallback = new Animation2.AnimationStateListener() {

        //动画结束
        @Override
        public void onFinished() {
            // The hook runs on the reporting thread; only the listener call is posted.
            onAnimationEnd();
            glView.handler.post(endRunnable);
        }

        //动画开始
        @Override
        public void onStarted() {
            glView.handler.post(startRunnable);
        }
    };

    private Animation2.AnimationUpdateListener animationUpdater = new Animation2.AnimationUpdateListener() {

        @Override
        public void onRotateChanged(float fAngle, float pivotx, float pivoty, float pivotz) {

            // Stored without wrapping into [0, 360), so drawMarker receives the animation's raw
            // angle.
            rotateAngle = fAngle;
            pivotX = pivotx;
            pivotY = pivoty;
            pivotZ = pivotz;
            pivotPending = true;
        }

        @Override
        public void onAlphaChanged(float fAlpha) {
            alpha = fAlpha;
        }

        @Override
        public void onPositionChanged(int lat, int lng) {
            // Writes straight into position without the staged path, and does nothing before a
            // position has been committed.
            if (position != null) {
                position.setLatitude(lat);
                position.setLongitude(lng);
            }
        }

        @Override
        public void onScaleChanged(float scalex, float scaleY) {

            scaleX = scalex;
            // Qualified because the parameter scaleY hides the field of the same name.
            GLMarker.this.scaleY = scaleY;
        }

    };

    /**
     * Not clamped; drawMarker changes the GL colour only when the value differs from exactly 1.0.
     */
    public void setAlpha(float alpha){
    	this.alpha = alpha;
    }

    public void setClickable(boolean click) {
        clickable = click;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }
}
