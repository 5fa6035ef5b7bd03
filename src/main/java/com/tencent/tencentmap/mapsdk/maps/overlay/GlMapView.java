/*
 * A GL map view that keeps a z-ordered list of overlays, draws them on every frame, and sends
 * touch gestures to markers, the info window, the compass or the map listeners. The overlays list
 * and the selected id are shared between the render thread and gesture handling, mostly under the
 * lock monitor. initialize must run before the GL surface is created, because onSurfaceCreated and
 * onDrawFrame both use the renderer it fetches. The constructor wires up the gesture callback, the
 * interaction gate and the scale-level callback, and starts a data refresh that repeats every ten
 * seconds. Camera changes reach the client through cameraHandler, which builds a CameraPosition
 * from the dispatcher's state.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.tencent.map.lib.gl.GLRenderer;
import com.tencent.map.lib.gl.GLScreen;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlMapView extends MapDataLayer {
    public GLRenderer renderer;
    /**
     * Zero-length array used only as a monitor. It guards the overlays list, selection lookups,
     * drawing and hit testing, so code that walks or changes overlays should hold it.
     */
    public byte[] lock = new byte[0];
    /**
     * An empty string means nothing is selected. drawOverlays draws the overlay with this id after
     * all the others, and the info window is only hit-tested while it is non-empty.
     */
    private String selectedId = "";
    public InfoWindowOverlay infoWindow = null;
    public Animation2 layerG = null;
    public Animation2 layerH = null;
    public Animation2 layerI = null;
    public Animation2 layerJ = null;
    public AnimationListener animationListener = null;
    /**
     * List order is draw order, and reverse order is hit-test order. addOverlay and
     * setOverlayZIndex keep it sorted by z-index, and addOverlay gives each overlay a numeric
     * string id.
     */
    public ArrayList<GLOverlay> overlays = new ArrayList<GLOverlay>();
    private PositionListener tapListener = null;
    private List<SizeChangedListener> sizeChangedListeners = null;
    public TencentMap.OnMapClickListener mapClickListener = null;
    public MarkerDragHandler.TouchListener touchListener = null;
    public TencentMap.OnMarkerClickListener markerClickListener = null;
    public TencentMap.OnInfoWindowClickListener infoWindowClickListener = null;
    public TencentMap.OnCameraChangeListener cameraChangeListener = null;
    public TencentMap.OnMapLongClickListener mapLongClickListener = null;
    private float compassX = 100;
    private float compassY = 100;
    private boolean compassEnabled = true;
    /**
     * Becomes a pixel value in the constructor: the density-scaled margin plus half the compass
     * bitmap width, so it is the distance from the left and top edges to the compass centre.
     */
    private int compassMargin = 10;
    /**
     * Extra vertical offset from the top edge, added in both drawCompass and hitCompass so drawing
     * and hit testing stay aligned.
     */
    private int compassPadding = 0;
    private BitmapTexture bitmapTexture = null;
    public LogoRenderer logoRenderer = null;
    private boolean scaleBarVisible = true;
    private boolean alwaysShowSelected = false;
    private TencentMapGestureListener gestureListener = null;
    private boolean rotateEnabled = true;
    private boolean zoomEnabled = true;
    private boolean tiltEnabled = true;
    private boolean scaleEnabled = true;
    /**
     * Asked by the gesture layer before each gesture. Rotate, tilt, scale and zoom follow the
     * matching setters, double-tap and two-finger zoom both follow zoomEnabled, and scroll and
     * fling keep the default behaviour.
     */
    private InteractionGate interactionGate = new InteractionGate() {
        @Override
        public boolean isScrollAllowed() {
            return super.isScrollAllowed();
        }

        @Override
        public boolean isRotateAllowed() {
            return rotateEnabled;
        }

        @Override
        public boolean isTiltAllowed() {
            return tiltEnabled;
        }

        @Override
        public boolean isScaleAllowed() {
            return scaleEnabled;
        }

        @Override
        public boolean isZoomAllowed() {
            return zoomEnabled;
        }

        @Override
        public boolean isFlingAllowed() {
            return super.isFlingAllowed();
        }

        @Override
        public boolean isDoubleTapZoomAllowed() {
            return GlMapView.this.zoomEnabled;
        }

        @Override
        public boolean isTwoFingerZoomAllowed() {
            return GlMapView.this.zoomEnabled;
        }
    };

    /**
     * Only posts an empty message, so the CameraPosition is built and delivered in
     * cameraHandler.handleMessage. It is installed only through detachCameraCallback(false), and
     * nothing is sent while no camera change listener is set.
     */
    private final CameraCallback cameraCallback = new CameraCallback() {

        @Override
        public void onMapParamChanged(MapParam content) {
            if (cameraHandler != null && cameraChangeListener != null) {
                cameraHandler.sendEmptyMessage(0);
            }
        }

    };
    public Handler handler = null;
    /**
     * Non-null means one snapshot is pending. captureFrame uses it on the next drawn frame and
     * then clears it.
     */
    private Handler snapshotHandler;
    private Runnable scaleRunnable = null;
    /**
     * Together with atMaxLevel this encodes the zoom-limit state: (true, true) means between
     * limits, (true, false) at the minimum level, (false, true) at the maximum.
     * onScaleLevelChanged changes it.
     */
    private boolean atMinLevel = true;
    private boolean atMaxLevel = true;
    /**
     * Reacts only to SCALE_LEVEL_CHANGED and ignores all other change types.
     */
    private final MapStateCallback mapStateCallback = new MapStateCallback() {

        @Override
        public void onStateChanged(MapParam.ChangeType notifyType) {
            if (notifyType == MapParam.ChangeType.SCALE_LEVEL_CHANGED) {
                onScaleLevelChanged();
            }
        }

    };
    /**
     * Refreshes the data engine, then reschedules itself ten seconds later. The removeCallbacks
     * call keeps at most one copy of the loop pending. destroy stops it by clearing the handler.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {

            getDataEngine().refreshData();

            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 10 * 1000);
        }
    };
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this view, and onCameraChange is delivered on that thread.
     */
    private final Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GeoPoint2 geoCenter = getActionDispatcher().getCenter();
            if (geoCenter != null && cameraChangeListener != null) {
                LatLng latlng = BitmapUtils.toLatLng(geoCenter);
                float fRotate = getActionDispatcher().getRotate();
                // Normalises negative bearings into 0..360, e.g. -30 becomes -30 + 360 = 330 and
                // -390 becomes -30 + 360 = 330. Positive values are passed through unchanged.
                if (fRotate < 0) {
                    fRotate = fRotate % 360 + 360;
                }
                float fSkew = getActionDispatcher().getSkew();
                float fZoom = getActionDispatcher().getScaleLevel();
                double dglScale = getActionDispatcher().getScale();
                // Adds log2 of the fractional scale to the integer level to get a continuous zoom,
                // e.g. level 15 with scale 2.0 gives 16.0 and with scale 0.5 gives 14.0.
                fZoom += Math.log(dglScale) / Math.log(2);
                CameraPosition cameraPosition = CameraPosition.builder().zoom(fZoom).target(latlng)
                        .bearing(fRotate).tilt(fSkew).build();
                cameraChangeListener.onCameraChange(cameraPosition);
            }
        }
    };
    public LatLng pendingSouthwest = null;
    public LatLng pendingNortheast = null;
    public int targetX = 0;
    public int targetY = 0;
    public int lastX = 0;
    public int lastY = 0;
    public int zoomAnchor = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public TencentMap.CancelableCallback animateCallback = null;
    private Bitmap.Config snapshotConfig = Bitmap.Config.RGB_565;
    private boolean redrawPending = true;
    public TencentMap.OnCompassClickedListener compassClickListener = null;
    private MapController.ReadyCallback frameListener = null;
    /**
     * Integer.MIN_VALUE marks "not set yet". getCenterGeo then falls back to GLScreen.centerX /
     * centerY.
     */
    private int centerX = Integer.MIN_VALUE;
    private int centerY = Integer.MIN_VALUE;
    /**
     * Fractions of the surface size used for the screen centre in onSurfaceChanged. With 0.5 / 0.5
     * and a 1080x1920 surface the centre is (540, 960).
     */
    public float anchorRatioX = 0.5f;
    public float anchorRatioY = 0.5f;
    /**
     * Cached geographic centre, filled lazily by getCenterGeo or seeded by setCenterE6.
     */
    private GeoPoint2 centerGeo = null;

    /**
     * Initialises the shared resources with the application context before super.init, then caches
     * the renderer. The GL callbacks dereference renderer, so this must run before the surface is
     * created.
     */
    public void initialize(Context context) {
        initResources(context.getApplicationContext());

        super.init();

        renderer = getGLRenderer();
    }

    /**
     * compassDrawer is declared further down, but field initialisers run before this body, so it
     * already exists when the compass bitmap is loaded here.
     */
    public GlMapView(Context context) {
        super(context);

        Bitmap compassBmp = BitmapUtils.getAssetBitmap(context, "compass.png");
        compassBmp = BitmapUtils.convertBitmap(compassBmp);
        // E.g. density 3.0 turns the margin of 10 into 30; a 64-pixel-wide compass then adds 32,
        // giving 62.
        compassMargin = (int) (compassMargin * context.getResources().getDisplayMetrics().density);
        compassMargin += compassBmp.getWidth() / 2;
        compassDrawer.loadBitmap(false, compassBmp, "compass", 1);

        if (logoRenderer == null) {
            logoRenderer = new LogoRenderer();
        }

        setGestureCallback(gestureCallback);
        getActionDispatcher().setInteractionGate(interactionGate);
        getActionDispatcher().addMapStateCallback(mapStateCallback);

        if (handler == null) {
            handler = new Handler();
        }

        // Starts the ten-second refresh loop; refreshRunnable keeps rescheduling itself after
        // this.
        handler.postDelayed(refreshRunnable, 10 * 1000);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The superclass sets up the surface first, and then the renderer creates its own GL state
        // on it.
        super.onSurfaceCreated(gl, config);
        renderer.onSurfaceCreated();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs the base resize first, then tells the listeners, the overlays and the logo about
        // the new size.
        notifySizeChanged(w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        // The later call wins, so overlays are drawn with ordinary alpha blending; drawOverlays
        // switches to premultiplied blending for the compass and logo.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        drawOverlays(gl);

        renderer.draw(gl);

        // Reads back after overlays and renderer output are drawn, so the snapshot contains the
        // finished frame.
        if (snapshotHandler != null) {
            captureFrame(gl);
        }

        scheduleRedraw();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);

        // Stores the surface size that drawCompass uses for GL-space placement and that sets the
        // screen centre below.
        viewWidth = width;
        viewHeight = height;
        int ix = (int) (viewWidth * anchorRatioX);
        int iy = (int) (viewHeight * anchorRatioY);
        setCenterScreen(ix, iy);
        // Called on every surface size change, not only the first one.
        if (frameListener != null) {
            frameListener.onReady();
        }
    }

    /**
     * redrawPending starts true and nothing in this class sets it back, so this requests one extra
     * render on the first frame only.
     */
    public void scheduleRedraw() {
        if (redrawPending) {
            redrawPending = false;
            requestRender();
        }
    }

    /**
     * Arms a one-shot capture: the next onDrawFrame reads the frame into a Bitmap with the given
     * config and sends it to the handler. refresh makes sure such a frame is drawn.
     */
    public void setRenderTarget(Handler handler, Bitmap.Config config) {
        snapshotHandler = handler;
        snapshotConfig = config;
        getActionDispatcher().refresh();
    }

    /**
     * Reads the whole GLScreen area as RGBA bytes into an int array, converts it to the int layout
     * Bitmap expects, and flips it so row 0 is the top.
     */
    private void captureFrame(GL10 gl) {
        int w = GLScreen.width;
        int h = GLScreen.height;
        int[] glBuf = new int[w * h];
        int[] dstBuf = new int[w * h];

        IntBuffer buf = IntBuffer.wrap(glBuf);
        buf.position(0);
        gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);

        // swap red and blue channels and flip the rows vertically
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int color = glBuf[i * w + j];
                int cb = (color >> 16) & 0xFF;
                int cr = (color << 16) & 0xFF0000;
                // When the bytes R,G,B,A pack into an int as 0xAABBGGRR, swapping the low and
                // high-middle bytes gives 0xAARRGGBB. E.g. opaque red 0xFF0000FF becomes
                // 0xFFFF0000. GL rows start at the bottom, so source row i goes to destination row
                // h - i - 1.
                dstBuf[(h - i - 1) * w + j] = (color & 0xFF00FF00) | cr | cb;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(dstBuf, w, h, snapshotConfig);

        // Message what is 0 and obj is the Bitmap. The handler is cleared afterwards so only one
        // frame is captured per setRenderTarget call.
        snapshotHandler.sendMessage(snapshotHandler.obtainMessage(0, bmp));
        snapshotHandler = null;
    }

    private final BitmapTexture compassDrawer = new BitmapTexture();
    /**
     * The compass is drawn only while the map is tilted or rotated. GL coordinates here are
     * centred on the screen, so x = margin - width/2 is near the left edge and y = height/2 -
     * margin - padding near the top. E.g. width 1080 and margin 62 give x = -478. It tilts with
     * the skew and turns with the map rotation.
     */
    private void drawCompass(GL10 gl) {
        gl.glPushMatrix();
        float fRotate = getActionDispatcher().getRotate();
        float fSkew = getActionDispatcher().getSkew();
        if(fSkew != 0 || fRotate != 0){
            compassX = compassMargin - viewWidth / 2;
            compassY = viewHeight / 2 - compassMargin - compassPadding;
            gl.glTranslatef(compassX, compassY, -GLScreen.zDepth);
            gl.glRotatef(fSkew, -1, 0, 0);
            gl.glRotatef(fRotate, 0, 0, -1);
            compassDrawer.bindTexture(gl, this, false).draw(gl);
        }
        gl.glPopMatrix();
    }

    /**
     * A null id is stored but does not hide the info window; only an empty or whitespace-only id
     * counts as deselection. boLock false skips synchronisation.
     */
    public void setSelectedId(String strId, boolean boLock) {
        if (boLock) {
            synchronized (lock) {
                selectedId = strId;
                if (selectedId != null && selectedId.trim().length() == 0) {
                    if (infoWindow != null)
                        infoWindow.hide();
                }
            }
        } else {
            selectedId = strId;
            if (selectedId != null && selectedId.trim().length() == 0) {
                if (infoWindow != null)
                    infoWindow.hide();
            }
        }
    }

    /**
     * Returns null when nothing is selected or the id is not found. The found overlay is cast to
     * GLMarker, so the selection is expected to be a marker.
     */
    public GeoPoint2 getSelectedGeoPoint() {
        GeoPoint2 position = null;
        synchronized (lock) {
            if (selectedId != null && selectedId.trim().length() != 0) {
                GLOverlay overlay = getOverlay(selectedId);
                if (overlay != null) {
                    GLMarker markerOverlay = (GLMarker) overlay;
                    position = markerOverlay.getPosition();
                }
            }
        }
        return position;
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * The new id is one more than the largest numeric id present, e.g. ids "1","4","2" give "5",
     * and an empty list gives "1". It is inserted before the first overlay with a strictly greater
     * z-index, so equal z-indexes keep insertion order. E.g. z [0,1,1,3] plus a new z 1 goes in at
     * index 3. Overlays with null or empty ids are ignored by both scans. Returns false only for
     * null.
     */
    public boolean addOverlay(GLOverlay overlayAdd) {
        int iMaxId = 0;
        if (overlayAdd == null) {
            return false;
        }
        synchronized (lock) {
            int iOverlaySize = overlays.size();
            // Starts at the end of the list; the first overlay whose z-index is higher than the new
            // one moves the insertion point to its own position.
            int iZindex = iOverlaySize;
            for (int i = 0; i < iOverlaySize; i++) {
                GLOverlay overlay = overlays.get(i);
                if (overlay == null) {
                    continue;
                }
                String strId = overlay.overlayId;
                if (strId == null || strId.equals("")) {
                    continue;
                }
                if (iZindex == iOverlaySize && overlay.getZIndex() > overlayAdd.getZIndex()) {
                    iZindex = i;
                }
                // Integer.parseInt throws NumberFormatException if any overlay carries a
                // non-numeric id.
                int iCurId = Integer.parseInt(strId);
                if (iCurId > iMaxId) {
                    iMaxId = iCurId;
                }
            }
            iMaxId++;
            overlayAdd.overlayId = iMaxId + "";
            overlays.add(iZindex, overlayAdd);
        }
        return true;
    }

    /**
     * Removes and releases the first overlay with a matching id. Returns false for an empty or
     * null id, or when no overlay matches.
     */
    public boolean removeOverlay(String strIdDelete) {
        if (strIdDelete == null || strIdDelete.equals("")) {
            return false;
        }
        boolean boDeleteResult = false;
        synchronized (lock) {
            int iSize = overlays.size();
            for (int i = 0; i < iSize; i++) {
                GLOverlay overlay = overlays.get(i);
                if (overlay == null) {
                    continue;
                }
                if (overlay.overlayId.equals(strIdDelete)) {
                    boDeleteResult = overlays.remove(overlay);
                    if (boDeleteResult) {
                        overlay.release();
                    }
                    // Stops at once, since the list has shrunk and the cached size no longer
                    // matches.
                    break;
                }
            }
        }
        return boDeleteResult;
    }

    public PositionListener getTapListener() {
        return tapListener;
    }

    public void setTapListener(PositionListener onTap) {
        tapListener = onTap;
    }

    /**
     * Listeners run in registration order. Every overlay is then flagged to rebuild against the
     * new size under the lock, and the logo is resized last.
     */
    private void notifySizeChanged(int width, int height) {
        if (sizeChangedListeners != null) {
            int iSize = sizeChangedListeners.size();
            for (int i = 0; i < iSize; i++) {
                SizeChangedListener sizeChangedListener = sizeChangedListeners.get(i);
                if (sizeChangedListener != null) {
                    sizeChangedListener.onSizeChanged(width, height);
                }
            }
        }
        if ((lock != null) && (overlays != null)) {
            synchronized (lock) {
                for (GLOverlay overlay : overlays) {
                    overlay.markNeedsRebuild();
                }
            }
        }

        if (logoRenderer != null) {
            logoRenderer.updateSize(width, height, this.getContext());
        }
    }

    /**
     * A long press on a marker goes to touchListener and consumes the gesture. Otherwise the map
     * long-click listener gets the projected LatLng, but false is still returned, so the client
     * gesture listener sees it too. getOverlayIdAt returns "" over the info window, which counts
     * as no marker here.
     */
    private boolean handleLongPress(float x, float y) {
        if (touchListener != null) {
            String strMarkerId = getOverlayIdAt(x, y);
            if (strMarkerId != null && strMarkerId.trim().length() != 0) {
                touchListener.onMarkerLongPress(strMarkerId);
                return true;
            }
        }

        if (mapLongClickListener != null) {
            ScreenPoint doublePt = new ScreenPoint(x, y);
            final GeoPoint2 geoPt = getProjection().fromScreenLocation(doublePt);
            LatLng latlng = BitmapUtils.toLatLng(geoPt);
            mapLongClickListener.onMapLongClick(latlng);
        }

        return false;
    }

    /**
     * Null and duplicate listeners are ignored; the list is created on first use.
     */
    public void addSizeChangedListener(SizeChangedListener listener) {
        if (listener != null) {
            if (sizeChangedListeners == null) {
                sizeChangedListeners = new ArrayList<SizeChangedListener>();
            }
            if (!sizeChangedListeners.contains(listener)) {
                sizeChangedListeners.add(listener);
            }
        }
    }

    /**
     * Draws overlays in list order but defers the selected one and draws it last so it sits on
     * top. A hidden selected overlay is still drawn when alwaysShowSelected is set. The info
     * window follows the selected marker's texture size and position on every frame. UI elements
     * are then drawn on an identity matrix with premultiplied blending.
     */
    private void drawOverlays(GL10 gl) {
        synchronized (lock) {
            GLOverlay overlayOntaped = null;
            int iSize = overlays.size();
            for (int i = 0; i < iSize; i++) {
                GLOverlay overlayDraw = overlays.get(i);
                if (overlayDraw == null)
                    continue;
                if (overlayDraw.overlayId.equals(selectedId)) {
                    if (overlayDraw.isVisible() || alwaysShowSelected) {
                        overlayOntaped = overlayDraw;
                    }
                } else {
                    overlayDraw.draw(gl);
                }
            }
            if (overlayOntaped != null) {
                overlayOntaped.draw(gl);
            }

            if (infoWindow != null && overlayOntaped != null) {
                GLMarker markerOverlayOnTap = (GLMarker) overlayOntaped;
                if (markerOverlayOnTap != null && markerOverlayOnTap.texture != null) {
                    infoWindow.setMarkerTextureSize(markerOverlayOnTap.getTextureWidth(), markerOverlayOnTap.getTextureHeight(),
                            markerOverlayOnTap.getTextureDepth());
                    infoWindow.setPosition(markerOverlayOnTap.getPosition());
                }

                infoWindow.draw(gl);
            }
        }

        // Push and pop isolate the identity matrix used for the compass and logo from the map's
        // transform.
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if (compassEnabled) {
            drawCompass(gl);
        }

        if (scaleBarVisible) {
            if (logoRenderer != null) {
                logoRenderer.draw(gl, this);
            }
        }
        gl.glPopMatrix();
    }

    /**
     * Uses screen coordinates with the origin at the top left, matching drawCompass's placement at
     * the margin from the left and margin + padding from the top. It only hits while the compass
     * is visible, i.e. the map is tilted or rotated. A hit also resets rotation and tilt as a side
     * effect.
     */
    private boolean hitCompass(float x, float y) {
        if (!compassEnabled) {
            return false;
        }

        boolean hit = false;
        ActionDispatcher controller = getActionDispatcher();
        if (controller.getSkew() != 0.0f || controller.getRotate() != 0.0f) {
            Bitmap bmp = compassDrawer.getTexture(false).bitmap;

            if (((x >= compassMargin - bmp.getHeight() / 2) && (x <= compassMargin + bmp.getHeight() / 2)) &&
                    ((y <= compassMargin + compassPadding + bmp.getHeight() / 2) && (y >= compassMargin + compassPadding - bmp.getHeight() / 2))) {
                hit = true;

                controller.resetRotateAndSkew();
            }
        }

        return hit;
    }

    /**
     * Resolution order: compass, then the info window of the current selection, then the topmost
     * visible marker, and only then a map click. Returns true when the tap was consumed.
     */
    private boolean handleTap(float fx, float fy) {
        if (hitCompass(fx, fy)) {
            if (compassClickListener != null) {
                compassClickListener.onCompassClicked();
            }
            return true;
        }

        boolean boOntapInfowindow = false;
        Marker markerShowInfo = null;
        synchronized (lock) {
            if (!selectedId.equals("") && infoWindow != null) {
                boOntapInfowindow = infoWindow.hitTest(fx, fy);
                if (boOntapInfowindow) {
                    GLOverlay overlay = getOverlay(selectedId);
                    if (overlay != null) {
                        GLMarker markerOverlay = (GLMarker) overlay;
                        markerShowInfo = markerOverlay.marker;
                    }
                }
            }
        }
        // Listeners are called outside the lock so client code cannot block drawing.
        if (boOntapInfowindow) {
            if (infoWindowClickListener != null && markerShowInfo != null) {
                infoWindowClickListener.onInfoWindowClick(markerShowInfo);
                infoWindowClickListener.onInfoWindowClickLocation(infoWindow.windowWidth, infoWindow.windowHeight,
                        infoWindow.clickX, infoWindow.clickY);
            }
            return true;
        }

        // topmost visible marker under the tap wins
        synchronized (lock) {
            int oSize = overlays.size();
            // Reverse order because later overlays are drawn on top, so the first hit is the
            // visible one.
            for (int i = oSize - 1; i >= 0; i--) {
                GLOverlay overlay = overlays.get(i);
                if (overlay == null)
                    continue;
                if (!overlay.isVisible()) {
                    continue;
                }
                if (overlay instanceof GLMarker) {
                    if (overlay.hitTest(fx, fy)) {
                        if (tapListener != null) {
                            GLMarker markerOverlay = (GLMarker) overlay;
                            tapListener.onPositionChanged(overlay.overlayId, markerOverlay.getPosition(), true);
                        }
                        return true;
                    }
                }
            }
        }

        // Returns false even after reporting a map click, so the client gesture listener also
        // receives the tap.
        if (mapClickListener != null) {
            ScreenPoint doublePt = new ScreenPoint(fx, fy);
            final GeoPoint2 geoPt = getProjection().fromScreenLocation(doublePt);
            LatLng latlng = BitmapUtils.toLatLng(geoPt);
            mapClickListener.onMapClick(latlng);
        }

        return false;
    }

    // 手势处理回调
    private final GestureCallback gestureCallback = new GestureCallback() {

        @Override
        public boolean onTwoFingerUp() {
            return false;
        }

        @Override
        public boolean onTwoFingerDown() {
            return false;
        }

        @Override
        public boolean onTwoFingerMoveVertical(float diffX) {
            return false;
        }

        @Override
        public boolean onMultiTouchEnd() {
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            boolean boOverlay = handleTap(x, y);
            if (boOverlay) {
                return true;
            }

            if (gestureListener != null) {
                boolean boGesture = gestureListener.onSingleTap(x, y);
                if (boGesture) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY) {
            if (gestureListener != null) {
                boolean boGesture = gestureListener.onFling(velocityX, velocityY);
                if (boGesture) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onRotate(PointF preCenter, PointF postCenter, float angle) {
            return false;
        }

        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            if (gestureListener != null) {
                boolean boGesture = gestureListener.onScroll(distanceX, distanceY);
                if (boGesture) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            boolean boLongPressSdk = handleLongPress(x, y);
            if (!boLongPressSdk) {
                if (gestureListener != null) {
                    boolean boGesture = gestureListener.onLongPress(x, y);
                    if (boGesture) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public boolean onDoubleTapMove(float x, float y) {
            return false;
        }

        @Override
        public boolean onTwoFingerScroll(float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onDoubleTapUp(float x, float y) {
            return false;
        }

        @Override
        public boolean onScale(PointF preCenter, PointF postCenter, double preVector, double postVector) {
            return false;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            if (gestureListener != null) {
                boolean boGesture = gestureListener.onDoubleTap(x, y);
                if (boGesture) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onTwoFingerSingleTap(float x, float y) {
            return false;
        }

        // Shows the pressed state only when the press lands on the info window, and re-renders
        // only if setPressed reports a change.
        @Override
        public boolean onDown(float x, float y) {
            if (gestureListener != null) {
                boolean boGesture = gestureListener.onDown(x, y);
                if (boGesture) {
                    return true;
                }
            }

            if (infoWindow != null) {
                boolean boDown = infoWindow.hitTest(x, y);
                if (boDown) {
                    boolean boUpdate = infoWindow.setPressed(true);
                    if (boUpdate) {
                        GlMapView.this.requestRender();
                    }
                }
            }

            return false;
        }

        // Clears the info window's pressed state on every release, wherever it happens.
        @Override
        public boolean onUp(float x, float y) {
            if (gestureListener != null) {
                boolean boGesture = gestureListener.onUp(x, y);
                if (boGesture) {
                    return true;
                }
            }

            if (infoWindow != null) {
                boolean boUpdate = infoWindow.setPressed(false);
                if (boUpdate) {
                    GlMapView.this.requestRender();
                }
            }

            return false;
        }

    };

    /**
     * Only reorders the list; the overlay's own stored z-index is not changed here. The target is
     * the first overlay with a strictly greater z-index, and the scan includes the overlay being
     * moved. Unknown or empty ids do nothing.
     */
    public void setOverlayZIndex(String strSetId, float fNewZindex) {
        if (strSetId == null || strSetId.equals("")) {
            return;
        }
        synchronized (lock) {
            int iOverlaySize = overlays.size();
            int iZindex = iOverlaySize;
            int iLocateIndex = -1;
            for (int i = 0; i < iOverlaySize; i++) {
                GLOverlay overlay = overlays.get(i);
                if (overlay == null) {
                    continue;
                }
                if (iZindex == iOverlaySize && overlay.getZIndex() > fNewZindex) {
                    iZindex = i;
                }
                String strId = overlay.overlayId;
                if (strId == null || strId.equals("")) {
                    continue;
                }
                if (strId.equals(strSetId)) {
                    iLocateIndex = i;
                }
            }
            if (iLocateIndex == -1 || iLocateIndex == iZindex) {
                return;
            }
            // Removing first shifts later items down by one, so a target after the current index
            // is decremented. E.g. z [0,1,2,3] = a,b,c,d, moving b to 2.5: target 3 becomes 2 and
            // the result is a,c,b,d.
            if (iZindex >= iLocateIndex) {
                iZindex--;
            }
            GLOverlay glOverlayMove = overlays.remove(iLocateIndex);
            if (glOverlayMove != null) {
                overlays.add(iZindex, glOverlayMove);
            }
        }
    }

    /**
     * While something is selected, the info window wins if its id matches. This does not take the
     * lock itself; the callers in this class hold it.
     */
    public GLOverlay getOverlay(String strId) {
        if (!selectedId.equals("") && infoWindow != null && infoWindow.overlayId.equals(strId)) {
            return infoWindow;
        }
        int iSize = overlays.size();
        for (int i = 0; i < iSize; i++) {
            GLOverlay overlay = overlays.get(i);
            if (overlay == null) {
                continue;
            }
            if (overlay.overlayId.equals(strId)) {
                return overlay;
            }
        }
        return null;
    }

    /**
     * The interaction gate reads these flags on each gesture, so changes apply to the next
     * gesture.
     */
    public void setRotateEnabled(boolean boFlag) {
        rotateEnabled = boFlag;
    }

    public void setZoomEnabled(boolean boFlag) {
        zoomEnabled = boFlag;
    }

    public void setTiltEnabled(boolean boFlag) {
        tiltEnabled = boFlag;
    }

    public void setScaleEnabled(boolean boFlag) {
        scaleEnabled = boFlag;
    }

    /**
     * refresh forces a frame so the compass appears or disappears at once.
     */
    public void setCompassEnabled(boolean boEnable) {
        compassEnabled = boEnable;
        getActionDispatcher().refresh();
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean isTiltEnabled() {
        return tiltEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    /**
     * Returns "" when the tap is on the selected marker's info window, null when nothing is hit,
     * otherwise the id of the topmost visible marker. It uses the same order as handleTap but has
     * no side effects.
     */
    public String getOverlayIdAt(float x, float y) {
        String strId = null;
        synchronized (lock) {
            if (!selectedId.equals("")) {
                if (infoWindow != null && infoWindow.hitTest(x, y)) {
                    return "";
                }
            }
            int oSize = overlays.size();
            for (int i = oSize - 1; i >= 0; i--) {
                GLOverlay overlay = overlays.get(i);
                if (overlay == null)
                    continue;
                if (!overlay.isVisible()) {
                    continue;
                }
                if (overlay instanceof GLMarker) {
                    if (overlay.hitTest(x, y)) {
                        strId = overlay.overlayId;
                        break;
                    }
                }
            }
        }
        return strId;
    }

    /**
     * touchListener sees every raw event before gesture detection, and its result does not change
     * the return value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * false installs cameraCallback and true removes it, so camera-change messages start or stop.
     */
    public void detachCameraCallback(boolean boNull) {
        if (!boNull) {
            getActionDispatcher().setCameraCallback(cameraCallback);
        } else {
            getActionDispatcher().setCameraCallback((CameraCallback) null);
        }
    }

    public void release() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears every callback and message on handler, which stops the refresh loop and any posted
     * scaleRunnable, then drops the size listeners and releases every overlay.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (sizeChangedListeners != null) {
            sizeChangedListeners.clear();
            sizeChangedListeners = null;
        }

        removeAllOverlays();

        if (tapListener != null)
            tapListener = null;
    }

    /**
     * Removes index 0 once for each overlay counted at the start and releases each one, leaving
     * the list empty.
     */
    public void removeAllOverlays() {
        if (overlays != null) {
            synchronized (lock) {
                int iSize = overlays.size();
                for (int i = 0; i < iSize; i++) {
                    GLOverlay overlay = overlays.remove(0);
                    if (overlay == null)
                        continue;
                    overlay.release();
                }
            }
        }
    }

    public void setScaleBarVisible(boolean visible) {
        scaleBarVisible = visible;
    }

    /**
     * Static and synchronized on the class, so concurrent views initialise resources one at a
     * time. A null context is ignored.
     */
    public synchronized static void initResources(Context context) {
        if (context != null) {
            ResourceManager.getInstance().init(context);
        }
    }

    @Override
    public void requestRedraw() {
        requestRender();
    }

    public void setGestureListener(TencentMapGestureListener listener) {
        gestureListener = listener;
    }

    public void setAlwaysShowSelected(boolean boVisible) {
        alwaysShowSelected = boVisible;
    }


    public void setCompassPadding(int extrapadding) {
        compassPadding = extrapadding;
    }

    public void setFrameListener(MapController.ReadyCallback listener) {
        frameListener = listener;
    }

    /**
     * Between limits (true, true): reaching the minimum gives (true, false) and reaching the
     * maximum gives (false, true), and either posts scaleRunnable; other changes post nothing.
     * When already at a limit, any change resets to (true, true) and posts, even if the new level
     * is the other limit. removeCallbacks keeps one pending run.
     */
    private void onScaleLevelChanged() {
        int curLevel = getMapState().getScaleLevel();
        int maxlevel = getMapState().getMaxScaleLevel();
        int minlevel = getMapState().getMinScaleLevel();
        boolean boChangeVisible = false;
        if (atMinLevel && atMaxLevel) {
            if (curLevel == minlevel) {
                atMinLevel = true;
                atMaxLevel = false;
                boChangeVisible = true;
            } else if (curLevel == maxlevel) {
                atMinLevel = false;
                atMaxLevel = true;
                boChangeVisible = true;
            }
        } else {
            atMinLevel = true;
            atMaxLevel = true;
            boChangeVisible = true;
        }

        if (boChangeVisible && handler != null && scaleRunnable != null) {
            handler.removeCallbacks(scaleRunnable);
            handler.post(scaleRunnable);
        }
    }

    public void setScaleRunnable(Runnable run) {
        scaleRunnable = run;
    }

    /**
     * Also true between limits, so read it together with isAtMaxLevel: only (true, false) means
     * the minimum level.
     */
    public boolean isAtMinLevel() {
        return atMinLevel;
    }

    public boolean isAtMaxLevel() {
        return atMaxLevel;
    }

    /**
     * 设置地图中心
     */
    public void setCenterE6(int latE6, int lonE6) {
        // A zero latitude or longitude is ignored. The first call seeds the cache from the map
        // state, then overwrites both coordinates. Only the cached value changes, which
        // getCenterGeo then returns.
        if (latE6 == 0 || lonE6 == 0) {
            return;
        }
        if (centerGeo == null) {
            GeoPoint2 geocenter = getMapState().getCenter();
            centerGeo = new GeoPoint2(geocenter.getLatitudeE6(), geocenter.getLongitudeE6());
        }
        centerGeo.setLatitudeE6(latE6);
        centerGeo.setLongitudeE6(lonE6);
    }

    /**
     * Projects the stored screen centre, or the GLScreen centre if none is set, on first use and
     * caches it. Later calls return the cached point, and setCenterScreen does not clear it.
     */
    public GeoPoint2 getCenterGeo() {
        if (centerGeo == null) {
            if (centerX == Integer.MIN_VALUE) {
                centerX = GLScreen.centerX;
            }
            if (centerY == Integer.MIN_VALUE) {
                centerY = GLScreen.centerY;
            }
            ScreenPoint doublePt = new ScreenPoint(centerX, centerY);
            centerGeo = getProjection().fromScreenLocation(doublePt);
        }
        return centerGeo;
    }

    /**
     * Returns Integer.MIN_VALUE until onSurfaceChanged, setCenterScreen or getCenterGeo sets it.
     */
    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterScreen(int x, int y) {
        centerX = x;
        centerY = y;
    }
}
