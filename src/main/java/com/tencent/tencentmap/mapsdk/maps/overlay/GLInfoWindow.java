/*
 * Keeps the state of an info window on the GL map layer: an icon bitmap with a derived cache key,
 * a position, and transform values (rotation, pivot, alpha, scale) that an attached Animation2
 * writes through listeners. setPosition stages a copy in pendingPosition, and updatePosition later
 * moves it into position, so a move takes effect only when both run in that order. Taps are tested
 * against the optional GLMarkerShape at the projected position. Animation start and end are passed
 * to an AnimationListener by posting to the view's handler, and the end also resets rotateAngle to
 * zero.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;

import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import javax.microedition.khronos.opengles.GL10;

public class GLInfoWindow extends GLOverlay {

    /**
     * Optional hit shape; while it is null, isHit reports no hit.
     */
    protected GLMarkerShape shape = null;

    protected Bitmap icon = null;
    boolean iconDirty = false;

    /**
     * Zero-length array used only as the monitor that guards icon, iconKey and iconDirty in
     * setBitmap and markIconDirty.
     */
    protected byte[] lock = new byte[0];

    protected float rotateAngle = 0.0f;
    /**
     * Set by the rotate callback when the animation supplies a new pivot in pivotX, pivotY and
     * pivotZ.
     */
    protected boolean pivotPending = false;
    protected float pivotX = 0.0f;
    protected float pivotY = 0.0f;
    protected float pivotZ = -1.0f;

    //icon信息
    protected String iconKey = null;
    /**
     * Key that getIconKey prefers; while it is null the key falls back to one built from
     * overlayId.
     */
    String lastIconKey = null;
    public int iconWidth = 0;
    public int iconHeight = 0;

    //位置相关
    private boolean geoPending = false;
    /**
     * Committed position used for hit testing; only updatePosition and the animation's position
     * callback write it.
     */
    protected GeoPoint2 position = null;
    /**
     * Staged copy from setPosition; updatePosition sets it back to null after applying it, so the
     * next setPosition allocates a fresh object.
     */
    protected GeoPoint2 pendingPosition = null;
    protected GeoPoint2 targetPosition = null;

    protected float alpha = 1.0f;
    protected float scaleX = 1.0f,scaleY = 1.0f;

    public boolean flagV = false;
    public boolean followCamera = false;

    public boolean clickable = true;

    protected GlMapView glView = null;
    public Marker marker = null;

    public GLInfoWindow(GlMapView glview)
    {
        glView = glview;
    }

    /**
     * Copies the coordinates instead of keeping geo, so later changes to the caller's object are
     * not seen; a null argument changes nothing.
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
     * Commits only when markPositionDirty has flagged a staged point, reusing the existing
     * position object if there is one.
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

    /**
     * Callers must pass a non-null bitmap (setIconBitmap checks). The key is toString with the
     * class name removed, then hashCode, width, height, row bytes and the centre pixel's colour,
     * each after an "@"; for a 100x40 bitmap the sampled pixel is (50, 20).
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

    /**
     * Has an effect only after setPosition has staged a point.
     */
    public void markPositionDirty() {
        if (pendingPosition != null) {
            geoPending = true;
        }
    }

    protected void drawMarker(GL10 gl) {
    }

    /**
     * With no captured key and the default overlayId "-1", this returns "GLMarkerOverlay--1".
     */
    protected String getIconKey() {
        if (lastIconKey != null)
            return lastIconKey;
        return "GLMarkerOverlay-" + overlayId;
    }

    @Override
    public void draw(GL10 gl) {

    }


    /**
     * Unclickable windows and windows without a shape never hit; otherwise the committed position
     * is projected to the screen and the shape decides.
     */
    @Override
    public boolean isHit(float x, float y) {
        if (!clickable) {
            return false;
        }
        if (shape != null) {
            ScreenPoint p = glView.getProjection().toScreenLocation(position);
            return shape.isHit(x, y, p);
        }
        return false;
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
     * After this, isHit returns false because shape is null.
     */
    @Override
    public void release() {
        glView = null;
        position = null;
        shape = null;
    }

    /**
     * When set, updateAnimation advances it, and animationUpdater writes its values into the
     * transform fields.
     */
    protected Animation2 animation = null;

    /**
     * Hooks this window's state and update listeners into the animation so that its callbacks
     * reach the fields below.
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
     * true whenever an animation is attached, finished or not.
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


    protected void onAnimationEnd() {

    }

    protected AnimationListener animationListener = null;

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Posted to the view's handler, so the listener runs on that handler's thread and not on the
     * thread that reported the start.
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
            // Rotation is cleared when the animation ends, so the window stops turning.
            rotateAngle = 0f;
            if (animationListener != null) {
                animationListener.onAnimationEnd();
            }

        }
    };

    private Animation2.AnimationStateListener animationCallback = new Animation2.AnimationStateListener() {

        //动画结束
        @Override
        public void onFinished() {
            // The overridable hook runs on the reporting thread before the end listener is posted.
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

        //角度归一到[0, 360)
        @Override
        public void onRotateChanged(float fAngle, float pivotx, float pivoty, float pivotz) {

            rotateAngle = fAngle;
            // Adding 360 between the two modulo steps brings negative remainders into range: -30
            // gives -30, then 330, then 330; 370 gives 10, then 370, then 10.
            rotateAngle = rotateAngle % 360.0f;
            rotateAngle = rotateAngle + 360.0f;
            rotateAngle = rotateAngle % 360.0f;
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
            // Writes straight into position without going through the staged path, and does
            // nothing before a position has been committed.
            if (position != null) {
                position.setLatitude(lat);
                position.setLongitude(lng);
            }
        }

        @Override
        public void onScaleChanged(float scalex, float scaleY) {

            scaleX = scalex;
            // Qualified because the parameter scaleY hides the field of the same name.
            GLInfoWindow.this.scaleY = scaleY;
        }

    };
}
