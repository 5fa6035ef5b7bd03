/*
 * Connects the public map API to a GL map view and its engine. Camera requests arrive as update
 * objects whose params carry an integer type, and moveCamera or animateCamera dispatch on that
 * type to private helpers. Each helper either sets engine state at once or builds a
 * CameraAnimation. Every animation reads the live camera through animateStateProvider, and the
 * engine hands each animation step back to actionListener, which writes scroll, scale, center,
 * rotation and tilt into the engine. Fit-to-bounds requests made before the view has a size are
 * parked in pending fields on the view and replayed by layoutReadyCallback once layout completes.
 * One static MapEnvironment and the static pool in BitmapUtils serve every instance.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

/**
 * Most methods dereference mapView without a check, so they need a controller that is constructed
 * and not yet destroyed. Only methods that test mapView first keep working after onDestroy.
 */
public final class MapController extends MapDelegate implements Projection, MapViewHolder, SizeChangedListener {
    /**
     * Static, so one environment serves every controller. Only the first constructor creates,
     * starts and initialises it. Later lifecycle calls on any instance start, stop or restart this
     * one shared object.
     */
    private static MapEnvironment mapEnvironment = null;
    private GlMapView mapView = null;
    private Context context = null;
    private final GeoPoint2 pendingCenter = null;
    private final GeoPoint2 pendingTarget = null;

    /**
     * Builds the view and has it resolve its SDK directory from the context. Creates the shared
     * pool with argument 10 only if none exists yet, and registers this controller as the view's
     * frame listener. Instance field initialisers run before this body, so actionListener is
     * already non-null when it is subscribed to the engine.
     */
    public MapController(ViewGroup views, Context context) {
        this.context = context;
        if (mapView == null) {
            mapView = new GlMapView(this.context);
            mapView.getSdkDirectory(this.context);
        }
        if (BitmapUtils.pool == null) {
            BitmapUtils.pool = new ObjectPool(10);
        }
        mapView.setFrameListener(this);
        if (mapEnvironment == null) {
            mapEnvironment = new MapEnvironment();
            mapEnvironment.start();
            mapEnvironment.init();
        }
        mapView.getEngine().addActionListener(actionListener);
    }

    /**
     * Destroys the view and drops the context; after this, mapView is null and only null-checking
     * methods still work. The pool is static, so clearing it empties it for every controller, not
     * just this one.
     */
    public void onDestroy() {
        if (mapView != null) {
            mapView.destroy();
            mapView = null;
        }
        if (context != null) {
            context = null;
        }
        if (BitmapUtils.pool != null) {
            BitmapUtils.pool.clear();
        }
    }

    @Override
    public LatLng fromScreenLocation(Point point) {
        // Wraps the integer pixel in the engine's screen point, back-projects it through the
        // view's projection and converts the geo point to a LatLng. There is no null guard, so a
        // live view is required.
        ScreenPoint doublePt = new ScreenPoint(point.x, point.y);
        GeoPoint2 geoPt = mapView.getProjection().fromScreenLocation(doublePt);
        return BitmapUtils.toLatLng(geoPt);
    }

    @Override
    public Point toScreenLocation(LatLng latlng) {
        // Returns null once the view is gone. Otherwise the projected pixel is rounded to the
        // nearest integer, e.g. 12.5 becomes 13 and 12.4 becomes 12. Math.round on a double yields
        // a long, which is then cast to int.
        Point pt;
        if (mapView == null) {
            pt = null;
        } else {
            GeoPoint2 geoPt = BitmapUtils.toGeoPoint(latlng);
            ScreenPoint asPixel = mapView.getProjection().toScreenLocation(geoPt);
            pt = new Point();
            pt.x = (int) Math.round(asPixel.x);
            pt.y = (int) Math.round(asPixel.y);
        }
        return pt;
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        // The corners come from the global ScreenMetrics, not from the view's own size. The near
        // edge is the bottom row (y = height) and the far edge is the top row (y = 0). Each corner
        // is back-projected, and the bounds are the smallest box holding all four, which still
        // covers a rotated or tilted view whose corners are not axis-aligned.
        Point ptNearLeft = new Point(0, com.tencent.map.lib.gl.ScreenMetrics.height);
        Point ptNearRight = new Point(com.tencent.map.lib.gl.ScreenMetrics.width, com.tencent.map.lib.gl.ScreenMetrics.height);
        Point ptFarLeft = new Point(0, 0);
        Point ptFarRight = new Point(com.tencent.map.lib.gl.ScreenMetrics.width, 0);
        LatLng geoNearLeft = fromScreenLocation(ptNearLeft);
        LatLng geoNearRight = fromScreenLocation(ptNearRight);
        LatLng geoFarLeft = fromScreenLocation(ptFarLeft);
        LatLng geoFarRight = fromScreenLocation(ptFarRight);
        LatLngBounds geoBounds = LatLngBounds.builder().include(geoNearLeft).include(geoNearRight).include(geoFarLeft).include(geoFarRight).build();
        return new VisibleRegion(geoNearLeft, geoNearRight, geoFarLeft, geoFarRight, geoBounds);
    }

    @Override
    public View getView() {
        return mapView;
    }

    /**
     * Without animation, the engine's integer zoom level is stepped by one, e.g. 14 becomes 15,
     * and the callback is ignored. With animation, a relative zoom of +1 is queued, and the
     * callback travels only with that animation.
     */
    private void zoomIn(boolean boAnimate, TencentMap.CancelableCallback callback) {
        if (!boAnimate) {
            int icurlevel = mapView.getEngine().getZoomLevel();
            ++icurlevel;
            mapView.getEngine().setZoomLevel(icurlevel);
        } else {
            // 10000 is the action type that actionListener filters on. Every animation built in
            // this class uses it, so its steps are actually applied to the engine.
            CameraAnimation animateAct = new CameraAnimation(10000);
            animateAct.zoomBy(1.0f);
            animateAct.setStateProvider(animateStateProvider);
            animateAct.setCallback(callback);
            mapView.getEngine().startAnimation(animateAct);
        }
    }

    /**
     * Mirror of zoomIn: the immediate path lowers the integer level by one, e.g. 15 becomes 14,
     * and the animated path queues a relative zoom of -1.
     */
    private void zoomOut(boolean animation, TencentMap.CancelableCallback callback) {
        if (!animation) {
            int icurlevel = mapView.getEngine().getZoomLevel();
            --icurlevel;
            mapView.getEngine().setZoomLevel(icurlevel);
        } else {
            CameraAnimation animateAct = new CameraAnimation(10000);
            animateAct.zoomBy(-1.0f);
            animateAct.setStateProvider(animateStateProvider);
            animateAct.setCallback(callback);
            mapView.getEngine().startAnimation(animateAct);
        }
    }

    /**
     * Does nothing, and so never reaches the callback, when both offsets are zero or the view is
     * gone. Offsets are truncated toward zero, e.g. 10.9 becomes 10 and -0.5 becomes 0, so moves
     * under one pixel reach the engine as zero.
     */
    private void scrollBy(float ixPixel, float iyPixel, boolean boAnimation, TencentMap.CancelableCallback callback) {
        if (mapView != null && (ixPixel != 0.0f || iyPixel != 0.0f)) {
            if (!boAnimation) {
                mapView.getEngine().scrollPixels((int) ixPixel, (int) iyPixel);
            } else {
                CameraAnimation animateAct = new CameraAnimation(10000);
                animateAct.scrollBy((int) ixPixel, (int) iyPixel);
                animateAct.setStateProvider(animateStateProvider);
                animateAct.setCallback(callback);
                mapView.getEngine().startAnimation(animateAct);
            }
        }
    }

    private void zoomTo(float fZoom, boolean boAnimate, TencentMap.CancelableCallback callback) {
        if (mapView != null) {
            if (!boAnimate) {
                int imaxlevel = mapView.getLimits().getMaxZoomLevel();
                // The scale rate is 1 / 2^(max - zoom): the maximum level gives 1, and each level
                // below halves it. With max 20, zoom 18 gives 0.25, and zoom 22 is clamped to 20,
                // giving 1.0. The animated branch passes fZoom on unclamped.
                double dTargetRate = 1.0 / Math.pow(2, imaxlevel - (fZoom >= imaxlevel ? imaxlevel : fZoom));
                mapView.getEngine().setScaleRate((float) dTargetRate);
            } else {
                CameraAnimation animateAct = new CameraAnimation(10000);
                animateAct.setZoom(fZoom);
                animateAct.setStateProvider(animateStateProvider);
                animateAct.setCallback(callback);
                mapView.getEngine().startAnimation(animateAct);
            }
        }
    }

    /**
     * Relative zoom done by multiplying the current scale rate. For a positive fZoom the factor is
     * 1/0.5^f, and for a negative one it is 1/2^|f|, so the factor is 2^fZoom in both cases. For
     * example, 1 doubles the rate, -2 quarters it and 0.5 multiplies it by about 1.414. A zero
     * fZoom is ignored.
     */
    private void scaleBy(float fZoom, boolean boAnimate, TencentMap.CancelableCallback callback) {
        if (mapView != null && fZoom != 0) {
            if (!boAnimate) {
                float fSpanRate = 0.0f;
                if (fZoom < 0) {
                    fSpanRate = (float) (1.0 / Math.pow(2, Math.abs(fZoom)));
                } else {
                    fSpanRate = (float) (1.0 / Math.pow(0.5, Math.abs(fZoom)));
                }
                float fTotalScale = mapView.getEngine().getScaleRate();
                float fNewTarget = fTotalScale * fSpanRate;
                mapView.getEngine().setScaleRate(fNewTarget);
            } else {
                CameraAnimation animateAct = new CameraAnimation(10000);
                animateAct.zoomBy(fZoom);
                animateAct.setStateProvider(animateStateProvider);
                animateAct.setCallback(callback);
                mapView.getEngine().startAnimation(animateAct);
            }
        }
    }

    /**
     * Uses the same 2^fZoom factor as scaleBy. The immediate path hands the new rate, the focus
     * point and the screen center to zoomAt. The animated path truncates the focus point to int
     * and sets it as the fix point, which actionListener moves to the screen center around each
     * step.
     */
    private void zoomAtPoint(float fZoom, float x, float y, boolean boAnimate, TencentMap.CancelableCallback callback) {
        if (mapView != null && fZoom != 0) {
            if (!boAnimate) {
                float fSpanRate = 0.0f;
                if (fZoom < 0) {
                    fSpanRate = (float) (1.0 / Math.pow(2, Math.abs(fZoom)));
                } else {
                    fSpanRate = (float) (1.0 / Math.pow(0.5, Math.abs(fZoom)));
                }
                float fTotalScale = mapView.getEngine().getScaleRate();
                float fNewTarget = fTotalScale * fSpanRate;

                mapView.getEngine().zoomAt(fNewTarget, x, y, com.tencent.map.lib.gl.ScreenMetrics.centerX, com.tencent.map.lib.gl.ScreenMetrics.centerY, null);
            } else {
                CameraAnimation animateAct = new CameraAnimation(10000);
                animateAct.setFixPoint((int) x, (int) y);
                animateAct.zoomBy(fZoom);
                animateAct.setStateProvider(animateStateProvider);
                animateAct.setCallback(callback);
                mapView.getEngine().startAnimation(animateAct);
            }
        }
    }

    /**
     * A null camera position or a missing view makes this a no-op. The immediate path clamps zoom
     * to the maximum, turns it into a rate the same way zoomTo does, then sets center, scale,
     * bearing and tilt in that order. The animated path carries all four values in a single
     * animation.
     */
    private void setCameraPosition(CameraPosition cameraPosition, boolean boAnimate, TencentMap.CancelableCallback callback) {
        if (mapView != null && cameraPosition != null) {
            GeoPoint2 geoCenter = BitmapUtils.toGeoPoint(cameraPosition.target);
            if (!boAnimate) {
                float fZoom = cameraPosition.zoom;
                int imaxlevel = mapView.getLimits().getMaxZoomLevel();
                if (fZoom >= imaxlevel) {
                    fZoom = imaxlevel;
                }
                double dTargetRate = 1.0 / Math.pow(2, imaxlevel - fZoom);
                mapView.getEngine().setCenterE6(geoCenter.getLatE6(), geoCenter.getLngE6());
                mapView.getEngine().setScale((float) dTargetRate);
                mapView.getEngine().setRotation(cameraPosition.bearing);
                mapView.getEngine().setTilt(cameraPosition.tilt);

            } else {
                CameraAnimation animateAct = new CameraAnimation(10000);
                if (geoCenter != null) {
                    animateAct.setCenterE6(geoCenter.getLatE6(), geoCenter.getLngE6());
                }
                animateAct.setZoom(cameraPosition.zoom);
                animateAct.setBearing(cameraPosition.bearing);
                animateAct.setTilt(cameraPosition.tilt);
                animateAct.setStateProvider(animateStateProvider);
                animateAct.setCallback(callback);
                mapView.getEngine().startAnimation(animateAct);
            }
        }
    }

    private void moveToLocationWithZoom(double dlat, double dlong, float zoom, boolean boAnimate, TencentMap.CancelableCallback callback) {
        if (mapView != null) {
            // Degrees become E6 integers truncated toward zero; for example, 39.9 gives about
            // 39900000. The product is a double, so it may land just under a whole number and
            // truncate one lower.
            int late6 = (int) (dlat * 1e6f);
            int lnge6 = (int) (dlong * 1e6f);
            if (!boAnimate) {
                int imaxlevel = mapView.getLimits().getMaxZoomLevel();
                double dTargetRate = 1.0 / Math.pow(2, imaxlevel - (zoom >= imaxlevel ? imaxlevel : zoom));
                mapView.getEngine().setCenterE6(late6, lnge6);
                mapView.getEngine().setScale((float) dTargetRate);
            } else {
                CameraAnimation animateAct = new CameraAnimation(10000);
                animateAct.setCenterE6(late6, lnge6);
                animateAct.setZoom(zoom);
                animateAct.setStateProvider(animateStateProvider);
                animateAct.setCallback(callback);
                mapView.getEngine().startAnimation(animateAct);
            }
        }
    }

    /**
     * Moves only the center; zoom, rotation and tilt keep their current values.
     */
    private void moveToLocation(double dlat, double dlong, boolean boAnimate, TencentMap.CancelableCallback callback) {
        if (mapView != null) {
            int late6 = (int) (dlat * 1e6f);
            int lnge6 = (int) (dlong * 1e6f);
            if (!boAnimate) {
                mapView.getEngine().setCenterE6(late6, lnge6);
            } else {
                CameraAnimation animateAct = new CameraAnimation(10000);
                animateAct.setCenterE6(late6, lnge6);
                animateAct.setStateProvider(animateStateProvider);
                animateAct.setCallback(callback);
                mapView.getEngine().startAnimation(animateAct);
            }
        }
    }

    /**
     * Fits the bounds using the same padding on every side; a null box or a null corner is
     * ignored. When the view has a size, any parked ready callback is cleared first, so an older
     * deferred request cannot override this one. Bearing and tilt are reset to 0 because the fit
     * is computed from unrotated Mercator extents along the screen axes.
     */
    private void moveToBounds(LatLngBounds bounds, int padding, boolean boAnimate, TencentMap.CancelableCallback callback) {
        if (bounds != null && bounds.northeast != null && bounds.southwest != null) {

            if (mapView.viewWidth != 0 && mapView.viewHeight != 0) {
                mapView.setReadyCallback(null);
                GeoPoint2 geoNew = new GeoPoint2();
                float fZoomlevel = computeZoomAndCenter(padding, padding, padding, padding, bounds.southwest, bounds.northeast, geoNew);
                int late6 = geoNew.getLatE6();
                int lnge6 = geoNew.getLngE6();
                if (!boAnimate) {
                    mapView.getEngine().setCenterE6(late6, lnge6);
                    // Reuses zoomTo, so the immediate path clamps the fitted level to the maximum,
                    // while the animated branch passes it on unclamped.
                    zoomTo(fZoomlevel, false, null);
                    mapView.getEngine().setRotation(0);
                    mapView.getEngine().setTilt(0);
                } else {
                    CameraAnimation animateAct = new CameraAnimation(10000);
                    animateAct.setBearing(0);
                    animateAct.setTilt(0);
                    animateAct.setCenterE6(late6, lnge6);
                    animateAct.setZoom(fZoomlevel);
                    animateAct.setStateProvider(animateStateProvider);
                    animateAct.setCallback(callback);
                    mapView.getEngine().startAnimation(animateAct);
                }
            } else {
                // The view has no size yet: keep the request until layout is done
                mapView.pendingSouthwest = bounds.southwest;
                // The deferred replay in layoutReadyCallback is always animated, even when this
                // call asked for an immediate move, and it attaches the stored callback to that
                // animation.
                mapView.pendingNortheast = bounds.northeast;
                mapView.pendingPadLeft = padding;
                mapView.pendingPadRight = padding;
                mapView.pendingPadTop = padding;
                mapView.pendingPadBottom = padding;
                mapView.pendingCallback = callback;
                mapView.setReadyCallback(layoutReadyCallback);
            }
        }
    }

    /**
     * Same flow as moveToBounds but with four separate paddings; moveToBounds is the case where
     * all four are equal.
     */
    private void moveToBoundsWithPadding(LatLngBounds bounds, int ipadLeft, int ipadRight, int ipadTop, int ipadBom,
                                         boolean boAnimate, TencentMap.CancelableCallback callback) {
        if (bounds != null && bounds.northeast != null && bounds.southwest != null) {

            if (mapView.viewWidth != 0 && mapView.viewHeight != 0) {
                mapView.setReadyCallback(null);
                GeoPoint2 geoNew = new GeoPoint2();
                float fZoomlevel = computeZoomAndCenter(ipadLeft, ipadRight, ipadTop, ipadBom, bounds.southwest, bounds.northeast, geoNew);
                int late6 = geoNew.getLatE6();
                int lnge6 = geoNew.getLngE6();
                if (!boAnimate) {
                    mapView.getEngine().setCenterE6(late6, lnge6);
                    zoomTo(fZoomlevel, false, null);
                    mapView.getEngine().setRotation(0);
                    mapView.getEngine().setTilt(0);
                } else {
                    CameraAnimation animateAct = new CameraAnimation(10000);
                    animateAct.setBearing(0);
                    animateAct.setTilt(0);
                    animateAct.setCenterE6(late6, lnge6);
                    animateAct.setZoom(fZoomlevel);
                    animateAct.setStateProvider(animateStateProvider);
                    animateAct.setCallback(callback);
                    mapView.getEngine().startAnimation(animateAct);
                }
            } else {
                mapView.pendingSouthwest = bounds.southwest;
                mapView.pendingNortheast = bounds.northeast;
                mapView.pendingPadLeft = ipadLeft;
                mapView.pendingPadRight = ipadRight;
                mapView.pendingPadTop = ipadTop;
                mapView.pendingPadBottom = ipadBom;
                mapView.pendingCallback = callback;
                // Installing the ready callback replaces any earlier one, and the pending fields
                // above overwrite any earlier parked request, so only the latest deferred fit
                // survives.
                mapView.setReadyCallback(layoutReadyCallback);
            }
        }
    }

    @Override
    public void attachTo(ViewGroup mapv) {
    }

    @Override
    public CameraPosition getCameraPosition() {
        // Reads center, rotation and tilt from the engine and the fractional zoom from
        // getCurrentZoom; the view must be live.
        GeoPoint2 geoCenter = mapView.getEngine().getCenterPoint();
        LatLng latlng = BitmapUtils.toLatLng(geoCenter);
        float fRotate = mapView.getEngine().getRotation();
        // Negative rotations are brought into [0, 360): -90 gives -90 % 360 + 360 = 270, and -450
        // gives -90 + 360 = 270. Non-negative values are passed on unchanged.
        if (fRotate < 0) {
            fRotate = fRotate % 360 + 360;
        }
        float fSkew = mapView.getEngine().getTilt();
        float fZoom = getCurrentZoom();
        return CameraPosition.builder().zoom(fZoom).target(latlng).bearing(fRotate).tilt(fSkew).build();
    }

    @Override
    public float getMinZoomLevel() {
        return mapView.getLimits().getMinZoomLevel();
    }

    @Override
    public float getMaxZoomLevel() {
        return mapView.getLimits().getMaxZoomLevel();
    }

    @Override
    public void moveCamera(com.tencent.tencentmap.mapsdk.maps.CameraUpdate cameraupdate) {
        // Dispatches on the params type code, 0 through 11, to the immediate form of each helper
        // with no callback. A null update, null params or an unknown type does nothing. Types 10
        // and 11 share the padding helper, and type 9 reads the separate paddedBounds and
        // boundsPadding fields.
        if (cameraupdate != null) {
            CameraParams cameraParams = cameraupdate.getParams();
            if (cameraParams != null) {
                switch (cameraParams.type) {
                    case 0:
                        zoomIn(false, null);
                        break;
                    case 1:
                        zoomOut(false, null);
                        break;
                    case 2: {
                        float ixpixel = cameraParams.pixelX;
                        float iypixel = cameraParams.pixelY;
                        scrollBy(ixpixel, iypixel, false, null);
                        break;
                    }
                    case 3: {
                        float fZoomLevel = cameraParams.zoomLevel;
                        zoomTo(fZoomLevel, false, null);
                        break;
                    }
                    case 4: {
                        float fZoom = cameraParams.scaleRate;
                        scaleBy(fZoom, false, null);
                        break;
                    }
                    case 5: {
                        float fZoom = cameraParams.zoomFactor;
                        float iX = cameraParams.focusPoint.x;
                        float iY = cameraParams.focusPoint.y;
                        zoomAtPoint(fZoom, iX, iY, false, null);
                        break;
                    }
                    case 6: {
                        setCameraPosition(cameraParams.cameraPosition, false, null);
                        break;
                    }
                    case 7: {
                        double dlat = cameraParams.target.latitude;
                        double dlong = cameraParams.target.longitude;
                        moveToLocation(dlat, dlong, false, null);
                        break;
                    }
                    case 8: {
                        double dlat = cameraParams.centerWithZoom.latitude;
                        double dlong = cameraParams.centerWithZoom.longitude;
                        float fZoom = cameraParams.zoom;
                        moveToLocationWithZoom(dlat, dlong, fZoom, false, null);
                        break;
                    }
                    case 9: {
                        moveToBounds(cameraParams.paddedBounds, cameraParams.boundsPadding, false, null);
                        break;
                    }
                    case 10: {
                        moveToBoundsWithPadding(cameraParams.bounds, cameraParams.padding, cameraParams.padding, cameraParams.padding, cameraParams.padding, false, null);
                        break;
                    }
                    case 11: {
                        moveToBoundsWithPadding(cameraParams.bounds, cameraParams.padLeft, cameraParams.padRight, cameraParams.padTop, cameraParams.padBottom, false, null);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void animateCamera(com.tencent.tencentmap.mapsdk.maps.CameraUpdate cameraupdate, TencentMap.CancelableCallback callback) {
        // Same type table as moveCamera, but every helper runs its animated branch and carries the
        // callback. A helper that returns early, such as scrollBy with zero offsets, never creates
        // an animation, so that callback is never attached.
        if (cameraupdate != null) {
            CameraParams cameraParams = cameraupdate.getParams();
            if (cameraParams != null) {
                switch (cameraParams.type) {
                    case 0:
                        zoomIn(true, callback);
                        break;
                    case 1:
                        zoomOut(true, callback);
                        break;
                    case 2: {
                        float ixpixel = cameraParams.pixelX;
                        float iypixel = cameraParams.pixelY;
                        scrollBy(ixpixel, iypixel, true, callback);
                        break;
                    }
                    case 3: {
                        float fZoomLevel = cameraParams.zoomLevel;
                        zoomTo(fZoomLevel, true, callback);
                        break;
                    }
                    case 4: {
                        float fZoom = cameraParams.scaleRate;
                        scaleBy(fZoom, true, callback);
                        break;
                    }
                    case 5: {
                        float fZoom = cameraParams.zoomFactor;
                        float iX = cameraParams.focusPoint.x;
                        float iY = cameraParams.focusPoint.y;
                        zoomAtPoint(fZoom, iX, iY, true, callback);
                        break;
                    }
                    case 6: {
                        setCameraPosition(cameraParams.cameraPosition, true, callback);
                        break;
                    }
                    case 7: {
                        double dlat = cameraParams.target.latitude;
                        double dlong = cameraParams.target.longitude;
                        moveToLocation(dlat, dlong, true, callback);
                        break;
                    }
                    case 8: {
                        double dlat = cameraParams.centerWithZoom.latitude;
                        double dlong = cameraParams.centerWithZoom.longitude;
                        float fZoom = cameraParams.zoom;
                        moveToLocationWithZoom(dlat, dlong, fZoom, true, callback);
                        break;
                    }
                    case 9: {
                        moveToBounds(cameraParams.paddedBounds, cameraParams.boundsPadding, true, callback);
                        break;
                    }
                    case 10: {
                        moveToBoundsWithPadding(cameraParams.bounds, cameraParams.padding, cameraParams.padding, cameraParams.padding, cameraParams.padding, true, callback);
                        break;
                    }
                    case 11: {
                        moveToBoundsWithPadding(cameraParams.bounds, cameraParams.padLeft, cameraParams.padRight, cameraParams.padTop, cameraParams.padBottom, true, callback);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void stopAnimation() {
        mapView.getEngine().stopAnimation();
    }

    @Override
    public void setMapType(int iMapType) {
        // Type 2 selects satellite and type 1 the standard map; any other value changes nothing.
        if (iMapType == 2) {
            mapView.getEngine().setSatellite(true);
            BitmapUtils.setSatellite(false);
        } else if (iMapType == 1) {
            mapView.getEngine().setSatellite(false);
            BitmapUtils.setSatellite(true);
        }
    }

    @Override
    public int getMapType() {
        // Reports 2 only when the engine's satellite flag is set and 1 otherwise, so values
        // written by setMapType read back the same.
        boolean boSatellite = mapView.getEngine().isSatellite();
        return boSatellite ? 2 : 1;
    }

    @Override
    public void setTrafficEnabled(boolean boTrafficEnable) {
        // The traffic flag is stored on the view's limits object rather than on the engine.
        mapView.getLimits().setTrafficEnabled(boTrafficEnable);
    }

    @Override
    public boolean isTrafficEnabled() {
        return mapView.getLimits().isTrafficEnabled();
    }

    public Context getContext() {
        return context;
    }


    @Override
    void pauseRendering() {

    }

    @Override
    void resumeRendering() {
        // Resumes the view before starting the shared environment.
        mapView.onResume();
        mapEnvironment.start();
    }

    @Override
    void startRendering() {

    }

    @Override
    void stopRendering() {

    }

    @Override
    void destroyRendering() {
        // Pauses the view and stops the static environment, which every controller shares.
        mapView.onPause();
        mapEnvironment.stop();
    }

    @Override
    void restartRendering() {
        // Restarts the shared environment first and then releases this view.
        mapEnvironment.restart();
        mapView.release();
    }

    @Override
    void setOnMapClickListener(TencentMap.OnMapClickListener onmapclicklistener) {
        // Each listener setter stores its listener straight into a field of the view, replacing
        // the previous one; all of these setters need a live view.
        mapView.mapClickListener = onmapclicklistener;
    }

    @Override
    void setOnMapLongClickListener(TencentMap.OnMapLongClickListener onmaplongclicklistener) {
        mapView.mapLongClickListener = onmaplongclicklistener;
    }

    @Override
    void setOnMarkerClickListener(TencentMap.OnMarkerClickListener onmarkerclicklistener) {
        mapView.markerClickListener = onmarkerclicklistener;
    }

    @Override
    void setOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener oninfowindowclicklistener) {
        mapView.infoWindowClickListener = oninfowindowclicklistener;
    }

    @Override
    void setOnCameraChangeListener(TencentMap.OnCameraChangeListener oncamerachangelistener) {
        mapView.cameraChangeListener = oncamerachangelistener;
    }

    @Override
    void moveCameraTo(LatLng location, float fRotate, float fTilt) {
        // Runs through the animated path of animateCameraTo with a destination level of 0.
        animateCameraTo(location, fRotate, fTilt, 0.0f);
    }

    @Override
    void animateCameraTo(LatLng location, float fRotate, float fTilt, float fDestLevel) {
        // Stops any running animation first so that the new one replaces it instead of running
        // alongside it. The fix point is the view's center, sync is forced, a delay of 1000 is
        // passed to the animation and no callback is attached. Coordinates are truncated to E6
        // integers as in moveToLocation.
        CameraAnimation animateAct = new CameraAnimation(10000);
        animateAct.setCenterE6((int) (location.latitude * 1e6f), (int) (location.longitude * 1e6f));
        animateAct.setZoom(fDestLevel);
        animateAct.setBearing(fRotate);
        animateAct.setTilt(fTilt);
        animateAct.setFixPoint(mapView.getCenterX(), mapView.getCenterY());
        animateAct.setStateProvider(animateStateProvider);
        animateAct.setForceSync(true);
        animateAct.setDelay(1000);
        mapView.getEngine().stopAnimation();
        mapView.getEngine().startAnimation(animateAct);
    }

    private float computeZoomLevel(int iScreenWidth, int iScreenHigh, GeoPoint2 geoLeft, GeoPoint2 geoRight, boolean boWaiting) {
        return 0;
    }

    @Override
    float getZoomToSpan(LatLng leftUpper, LatLng rightDown) {
        // Converts both corners to E6 integers and passes them, together with the global screen
        // size, to computeZoomLevel.
        GeoPoint2 geoLeftUpper = new GeoPoint2((int) (leftUpper.latitude * 1e6f), (int) (leftUpper.longitude * 1e6f));
        GeoPoint2 geoRightDown = new GeoPoint2((int) (rightDown.latitude * 1e6f), (int) (rightDown.longitude * 1e6f));
        return computeZoomLevel(com.tencent.map.lib.gl.ScreenMetrics.width, com.tencent.map.lib.gl.ScreenMetrics.height, geoLeftUpper, geoRightDown, false);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        if (width != 0 && height != 0 && pendingCenter != null && pendingTarget == null) {
        }
    }

    /**
     * Lets animations read the live camera while they run. Each getter returns 0 or null once the
     * view is gone, so steps that arrive after onDestroy do not dereference a null view.
     */
    private CameraAnimation.AnimationStateProvider animateStateProvider =
            new CameraAnimation.AnimationStateProvider() {
                @Override
                public float getScaleRate() {
                    return mapView == null ? 0 : mapView.getEngine().getScaleRate();
                }

                @Override
                public int getMaxZoomLevel() {
                    return mapView == null ? 0 : mapView.getLimits().getMaxZoomLevel();
                }

                @Override
                public GeoPoint2 getCenterPoint() {
                    return mapView == null ? null : mapView.getEngine().getCenterPoint();
                }

                @Override
                public float getRotation() {
                    return mapView == null ? 0 : mapView.getEngine().getRotation();
                }

                @Override
                public float getTilt() {
                    return mapView == null ? 0 : mapView.getEngine().getTilt();
                }

                @Override
                public float getCurrentZoom() {
                    // Returns the fractional zoom from getCurrentZoom, not the engine's integer
                    // level.
                    return mapView == null ? 0 : MapController.this.getCurrentZoom();
                }

                @Override
                public GeoPoint2 getCenterGeo() {
                    return mapView == null ? null : mapView.getCenterGeo();
                }

                @Override
                public void post(Runnable run) {
                    // Silently drops the runnable when it is null, the view is gone or the view
                    // has no handler; otherwise it is queued on the view's handler.
                    if (run != null && mapView != null && mapView.handler != null) {
                        mapView.handler.post(run);
                    }
                }
            };

    /**
     * Applies each animation step. Only type-10000 actions that are CameraAnimations are handled;
     * any other action is ignored. The order is fixed: shift the fix point to the center, then
     * scroll, scale, center, rotation and tilt, then shift back.
     */
    private ActionDispatcher.ActionListener actionListener = new ActionDispatcher.ActionListener() {

        @Override
        public void onAction(MapAction act) {
            if (act.type == 10000 && act instanceof CameraAnimation) {
                CameraAnimation animateAct = (CameraAnimation) act;
                // Move the fix point to the screen center before applying the step, and back afterwards
                if (animateAct.hasFixPoint()) {
                    int ifixx = animateAct.getFixX();
                    int ifixy = animateAct.getFixY();
                    // For example, with the fix point at (100, 200) and the center at (540, 960),
                    // this scrolls by (440, 760), and the closing shift scrolls by (-440, -760).
                    // The two shifts cancel, so only the steps between them act while the fix
                    // point sits at the center.
                    mapView.getEngine().scrollBy(com.tencent.map.lib.gl.ScreenMetrics.centerX - ifixx, com.tencent.map.lib.gl.ScreenMetrics.centerY - ifixy);
                }
                if (animateAct.hasScroll()) {
                    int scrollx = animateAct.getScrollX();
                    int scrolly = animateAct.getScrollY();
                    mapView.getEngine().scrollBy(scrollx, scrolly);
                }
                if (animateAct.hasScale()) {
                    float curScale = animateAct.getScale();
                    mapView.getEngine().setCurrentScale(curScale);
                }
                if (animateAct.hasCenter()) {
                    int lat = animateAct.getCenterLat();
                    int lng = animateAct.getCenterLng();
                    mapView.getEngine().setCenterE6(lat, lng);
                    // When the animation marks its center as fixed, the view's own center record
                    // is also updated, not just the engine's.
                    if (animateAct.isCenterFixed()) {
                        mapView.setCenterE6(lat, lng);
                    }
                }
                if (animateAct.hasRotate()) {
                    float rotate = animateAct.getRotate();
                    mapView.getEngine().setRotation(rotate);
                }
                if (animateAct.hasSkew()) {
                    float skew = animateAct.getSkew();
                    mapView.getEngine().setTilt(skew);
                }
                if (animateAct.hasFixPoint()) {
                    int ifixx = animateAct.getFixX();
                    int ifixy = animateAct.getFixY();
                    mapView.getEngine().scrollBy(ifixx - com.tencent.map.lib.gl.ScreenMetrics.centerX, ifixy - com.tencent.map.lib.gl.ScreenMetrics.centerY);
                }
            }
        }
    };

    @Override
    void setRenderTarget(Handler handler, Bitmap.Config config) {
        // Forwards the handler and bitmap config to the view unchanged.
        mapView.setRenderTarget(handler, config);
    }

    @Override
    public void setAnchorType(int ianchor) {
        mapView.logoRenderer.setAnchorType(ianchor);
    }

    @Override
    void setLogoMarginLeft(int iPixels) {
        mapView.logoRenderer.setMarginLeft(iPixels, this.context);
    }

    @Override
    void setLogoMarginBottom(int iPixels) {
        // The bottom margin is followed by an engine refresh so the logo is redrawn; the
        // left-margin setter above does not refresh.
        mapView.logoRenderer.setMarginBottom(iPixels, this.context);
        mapView.getEngine().refresh();
    }

    @Override
    String getCityName(LatLng latlng) {
        String cityName;
        // A null location returns null without touching the view; any other location is converted
        // to a geo point and looked up through the view's limits.
        if (latlng == null) {
            cityName = null;
        } else {
            GeoPoint2 geoLoc = BitmapUtils.toGeoPoint(latlng);
            cityName = mapView.getLimits().getCityName(geoLoc);
        }
        return cityName;
    }

    @Override
    void setScaleBarVisible(boolean visible) {
        // The setters from here on check mapView first and do nothing once the view has been
        // destroyed.
        if (mapView != null) {
            mapView.setScaleBarVisible(visible);
        }
    }

    @Override
    void setOnGestureListener(TencentMapGestureListener listener) {
        if (mapView != null) {
            mapView.setGestureListener(listener);
        }
    }

    @Override
    void setScaleControlsVisible(boolean boVisible) {
        if (mapView != null) {
            mapView.setAlwaysShowSelected(boVisible);
        }
    }

    @Override
    void setAnchorRatio(int itype, float frate) {
        if (mapView != null) {
            // Updates the logo anchor ratio and refreshes the engine so the change is redrawn.
            mapView.logoRenderer.setAnchorRatio(itype, frate, getContext());
            mapView.getEngine().refresh();
        }
    }

    @Override
    float getAnchorRatio(int itype) {
        // Returns 0 when either the view or its logo renderer is missing.
        return mapView != null && mapView.logoRenderer != null ?
                mapView.logoRenderer.getAnchorRatio(itype) : 0;
    }

    @Override
    void setLogoOffset(float x, float y) {
        if (mapView != null) {
            // Both offsets are clamped to [0, 1] and then scaled by the view size; e.g. x = 0.5 on
            // a 1080-wide view gives 540, and x = -0.2 gives 0. Before layout the view size is 0,
            // so the screen center becomes (0, 0) while the ratios are still stored.
            if (x < 0) {
                x = 0;
            } else if (x > 1) {
                x = 1;
            }
            if (y < 0) {
                y = 0;
            } else if (y > 1) {
                y = 1;
            }
            int ix = (int) (mapView.viewWidth * x);
            int iy = (int) (mapView.viewHeight * y);
            mapView.setCenterScreen(ix, iy);
            mapView.anchorRatioX = x;
            mapView.anchorRatioY = y;
        }
    }

    @Override
    void setPadding(int padding) {
        if (mapView != null) {
            // Forwards the padding to the view's compass.
            mapView.setCompassPadding(padding);
        }
    }

    @Override
    String getMapVersion() {
        return "2.0.24";
    }

    @Override
    int addOfflineCityData(byte[] data, String city) {
        return -1;
    }

    /**
     * Mercator projection of a geo point into world pixels at level 20.
     */
    public ScreenPoint geoToPixel(GeoPoint2 p, ScreenPoint out) {
        // The world width 2.68435456E08 equals 256 × 2^20, the level-20 size named in the doc
        // comment. x is linear in longitude: longitude 0 maps to 134217728 and 180 maps to
        // 268435456.
        double worldPixels = 2.68435456E08;
        double worldHalfPixels = worldPixels / 2;
        double pixelsPerLngDegree = worldPixels / 360;
        double pixelsPerLngRadian = worldPixels / (Math.PI * 2);
        double siny = Math.sin(p.getLatE6() / 1E6 * (Math.PI / 180.));
        // Clamping the sine to ±0.9999, about ±89.19 degrees of latitude, keeps the logarithm
        // finite near the poles. y grows with latitude here, so latitude 0 maps to the half width.
        siny = Math.min(Math.max(siny, -0.9999), 0.9999);
        double x = worldHalfPixels + p.getLngE6() / 1E6 * pixelsPerLngDegree;
        double y = worldHalfPixels + Math.log((1 + siny) / (1 - siny)) * pixelsPerLngRadian * 0.5;
        // A caller-supplied out is overwritten and returned; otherwise a new point is allocated.
        if (out == null) {
            out = new ScreenPoint();
        }
        out.set(x, y);
        return out;
    }

    @Override
    void setOnCompassClickedListener(TencentMap.OnCompassClickedListener listener) {
        // Stored on the view only while it is live.
        if (mapView != null) {
            mapView.compassClickListener = listener;
        }
    }

    public float computeZoomWithSkew(float fskewAngle, int ipadtop, int ipadbom,
                                     LatLng latlngLeftDown, LatLng latlngRightUp) {
        // Returns 0 when the view has no size yet or either corner is null. Otherwise the zoom is
        // 20 - log2(extent in world pixels / screen pixels), taken on the tighter axis. For
        // example, 4096 world pixels across a 1024-wide view gives log2(4) = 2, so the zoom is 18.
        int iMapViewWidth = mapView.viewWidth;
        int iMapViewHeight = mapView.viewHeight;
        float fZoom = 0;
        if (!(iMapViewWidth == 0 || iMapViewHeight == 0
                || latlngLeftDown == null || latlngRightUp == null)) {
            GeoPoint2 geoLeftDown = BitmapUtils.toGeoPoint(latlngLeftDown);
            GeoPoint2 geoRightUp = BitmapUtils.toGeoPoint(latlngRightUp);
            final int iMaxLevel = 20;
            ScreenPoint ptLeftDown = geoToPixel(geoLeftDown, null);
            ScreenPoint ptRightUp = geoToPixel(geoRightUp, null);
            double fWidthDist = ptRightUp.x - ptLeftDown.x;
            if (fWidthDist < 0) {
                fWidthDist = Math.abs(fWidthDist);
            }
            double fHighDist = ptRightUp.y - ptLeftDown.y;
            if (fHighDist < 0) {
                fHighDist = Math.abs(fHighDist);
            }
            double fMapScale = 1.0d;
            fWidthDist *= fMapScale;
            fHighDist *= fMapScale;
            int iScreenWidth = iMapViewWidth;
            // Only vertical padding is taken off; the width is the full view width.
            int iScreenHigh = iMapViewHeight - ipadtop - ipadbom;
            // The usable height is stretched by 1/cos(skew), and the compound assignment truncates
            // to int; e.g. 800 at 60 degrees becomes 1600. 90 is replaced by 89 because cos 90 is
            // about zero.
            iScreenHigh /= Math.cos((fskewAngle == 90 ? 89 : fskewAngle) * Math.PI / 180);
            if (iScreenWidth <= 0) {
                iScreenWidth = 1;
            }
            if (iScreenHigh <= 0) {
                iScreenHigh = 1;
            }

            double dXRate = Math.log(fWidthDist / iScreenWidth) / Math.log(2);
            double dYRate = Math.log(fHighDist / iScreenHigh) / Math.log(2);

            // Negative ratios are clamped to 0, so the result never exceeds 20. Even coincident
            // corners, whose logs are negative infinity, end up at zoom 20.
            if (dXRate < 0) {
                dXRate = 0;
            }
            if (dYRate < 0) {
                dYRate = 0;
            }

            double dRate = Math.max(dXRate, dYRate);
            fZoom = (float) (iMaxLevel - dRate);
        }
        return fZoom;
    }

    /**
     * Computes the zoom level that fits both corners into the view minus the padding,
     * and writes the center shifted by the padding into geoCenter.
     */
    public float computeZoomAndCenter(int ipadleft, int ipadright, int ipadtop, int ipadbom,
                                      LatLng latlngLeftDown, LatLng latlngRightUp, GeoPoint2 geoCenter) {
        // Returns 0 and leaves geoCenter untouched when the view has no size or a corner is null.
        // The extent is measured in level-20 world pixels from geoToPixel, and the usable area is
        // the view minus all four paddings, floored at 1 pixel.
        int iMapViewWidth = mapView.viewWidth;
        int iMapViewHeight = mapView.viewHeight;
        float fZoom = 0;
        if (!(iMapViewWidth == 0 || iMapViewHeight == 0
                || latlngLeftDown == null || latlngRightUp == null)) {
            GeoPoint2 geoLeftDown = BitmapUtils.toGeoPoint(latlngLeftDown);
            GeoPoint2 geoRightUp = BitmapUtils.toGeoPoint(latlngRightUp);
            final int iMaxLevel = 20;
            ScreenPoint ptLeftDown = geoToPixel(geoLeftDown, null);
            ScreenPoint ptRightUp = geoToPixel(geoRightUp, null);
            double fWidthDist = ptRightUp.x - ptLeftDown.x;
            if (fWidthDist < 0) {
                fWidthDist = Math.abs(fWidthDist);
            }
            double fHighDist = ptRightUp.y - ptLeftDown.y;
            if (fHighDist < 0) {
                fHighDist = Math.abs(fHighDist);
            }
            double fMapScale = 1.0d;
            fWidthDist *= fMapScale;
            fHighDist *= fMapScale;
            int iScreenWidth = iMapViewWidth - ipadleft - ipadright;
            int iScreenHigh = iMapViewHeight - ipadtop - ipadbom;
            if (iScreenWidth <= 0) {
                iScreenWidth = 1;
            }
            if (iScreenHigh <= 0) {
                iScreenHigh = 1;
            }

            double dXRate = Math.log(fWidthDist / iScreenWidth) / Math.log(2);
            double dYRate = Math.log(fHighDist / iScreenHigh) / Math.log(2);

            // Unlike computeZoomWithSkew, dRate has no lower clamp here, so a box smaller than the
            // view yields a level above 20. For example, 512 world pixels across a 1024-pixel
            // width gives dRate -1 and zoom 21.
            double dRate = Math.max(dXRate, dYRate);
            fZoom = (float) (iMaxLevel - dRate);
            if (geoCenter != null) {
                // The starting center is the plain average of the corner degrees, not the Mercator
                // midpoint.
                double dlat = (latlngLeftDown.latitude + latlngRightUp.latitude) / 2;
                double dlong = (latlngLeftDown.longitude + latlngRightUp.longitude) / 2;
                LatLng mlatlngOrignal = new LatLng(dlat, dlong);
                int iWidthPixelTran = ipadright - ipadleft;
                int iHighPixelTran = ipadtop - ipadbom;
                // 2^dRate is the number of level-20 world pixels per screen pixel at the fitted
                // zoom, so half the padding difference is converted at that ratio. With left 0,
                // right 200 and dRate 2, x moves by 200 × 4 / 2 = 400 world pixels. Because y
                // grows northward in geoToPixel, a larger top padding shifts the center north.
                double dWidthDistTran = iWidthPixelTran * Math.pow(2, dRate) / 2;
                double dHighDistTran = iHighPixelTran * Math.pow(2, dRate) / 2;
                GeoPoint2 geoOrigi = BitmapUtils.toGeoPoint(mlatlngOrignal);
                ScreenPoint dPtPixel = geoToPixel(geoOrigi, null);
                dPtPixel.x += dWidthDistTran;
                dPtPixel.y += dHighDistTran;
                GeoPoint2 geoTemCenter = pixelToGeo(dPtPixel, null);
                geoCenter.setLatE6(geoTemCenter.getLatE6());
                geoCenter.setLngE6(geoTemCenter.getLngE6());
            }
        }
        return fZoom;
    }

    /**
     * Converts a world pixel at level 20 back into a geo point.
     */
    private GeoPoint2 pixelToGeo(ScreenPoint pixelP, GeoPoint2 out) {
        // Inverse of geoToPixel, using the same level-20 world constants.
        double mWorldPixels20 = 2.68435456E08;
        double mWorldHalfPixels20 = mWorldPixels20 / 2;
        double mPixelsPerLngDegree20 = mWorldPixels20 / 360;
        double mPixelsPerLngRadian20 = mWorldPixels20 / (Math.PI * 2);
        double lon = (pixelP.x - mWorldHalfPixels20) / mPixelsPerLngDegree20;
        double power = (pixelP.y - mWorldHalfPixels20) / 0.5;
        // Solves geoToPixel's y formula for the sine: power equals ln((1 + s) / (1 - s)) × R, and
        // s = 1 - 2 / (1 + e^(power / R)). For example, y at the half width gives power 0, e^0 =
        // 1, s = 0 and latitude 0.
        double lat = (Math.asin(1 - 2.0 / (1 + Math.pow(Math.E, (power / mPixelsPerLngRadian20))))) * 180.0 / Math.PI;
        if (out == null) {
            out = new GeoPoint2(0, 0);
        }
        // Latitude and longitude are truncated to E6 integers, and a caller-supplied out is
        // reused.
        out.setLatE6((int) (lat * 1e6f));
        out.setLngE6((int) (lon * 1e6f));
        return out;
    }

    public float getCurrentZoom() {
        // Adds log2 of the engine's raw scale to its integer level; e.g. level 15 with scale 0.5
        // gives 14, and with scale 1.414 gives about 15.5.
        float fZoom = mapView.getEngine().getZoomLevel();
        double dglScale = mapView.getEngine().getRawScale();
        return (float) (fZoom + (Math.log(dglScale) / Math.log(2)));
    }

    @Override
    float getZoomForBounds(LatLngBounds bound, float skewangle, int topPadding) {
        float fZoom;
        // A null box gives 0. Otherwise the bottom padding is the distance from the view's center
        // y to the bottom, so the fitted band runs from topPadding down to that center. For
        // example, a height of 1000, center 600 and top 100 leaves 500 pixels before the skew
        // stretch. A negative center y is replaced by half the view width.
        if (bound == null) {
            fZoom = 0;
        } else {
            int iCenterY = mapView.getCenterY();
            if (iCenterY < 0) {
                iCenterY = mapView.viewWidth / 2;
            }
            fZoom = computeZoomWithSkew(skewangle, topPadding,
                    mapView.viewHeight - iCenterY, bound.southwest, bound.northeast);
        }
        return fZoom;
    }

    @Override
    float getZoomForPadding(int ipadleft, int ipadright, int ipadtop, int ipadbom,
                            LatLng latlngLeftDown, LatLng latlngRightUp, LatLng mapCenter) {
        // Wraps computeZoomAndCenter and writes the shifted center into the caller's mapCenter by
        // assigning its fields, converting E6 back to degrees, e.g. 39900000 becomes 39.9.
        GeoPoint2 geoNewCenter = new GeoPoint2();
        float fzoomLevel = computeZoomAndCenter(ipadleft, ipadright, ipadtop, ipadbom,
                latlngLeftDown, latlngRightUp, geoNewCenter);
        if (mapCenter != null) {
            mapCenter.latitude = geoNewCenter.getLatE6() / 1E6;
            mapCenter.longitude = geoNewCenter.getLngE6() / 1E6;
        }
        return fzoomLevel;
    }

    /**
     * Installed by the bounds helpers while the view has no size. It does nothing until both
     * dimensions are non-zero, so repeated ready signals before layout are harmless.
     */
    private final ReadyCallback layoutReadyCallback = new ReadyCallback() {

        @Override
        public void onReady() {
            if (!(mapView.viewWidth == 0 || mapView.viewHeight == 0)) {
                // Uninstalls itself before acting, so the parked fit runs at most once.
                mapView.setReadyCallback(null);
                if (!(mapView.pendingSouthwest == null || mapView.pendingNortheast == null)) {
                    GeoPoint2 geoNew = new GeoPoint2();
                    float fZoomlevel = 0;

                    if (mapView.pendingPadLeft == 0 && mapView.pendingPadRight == 0
                            && mapView.pendingPadTop == 0 && mapView.pendingPadBottom == 0) {
                        fZoomlevel = computeZoomAndCenter(0, 0, 0, 0,
                                mapView.pendingSouthwest, mapView.pendingNortheast, geoNew);
                    } else {
                        fZoomlevel = computeZoomAndCenter(mapView.pendingPadLeft, mapView.pendingPadRight,
                                mapView.pendingPadTop, mapView.pendingPadBottom, mapView.pendingSouthwest,
                                mapView.pendingNortheast, geoNew);
                    }

                    // The deferred fit is always animated, with bearing and tilt reset to 0, and
                    // it carries the callback stored by the original request.
                    TencentMap.CancelableCallback callback = mapView.pendingCallback;
                    int late6 = geoNew.getLatE6();
                    int lnge6 = geoNew.getLngE6();
                    CameraAnimation animateAct = new CameraAnimation(10000);
                    animateAct.setBearing(0);
                    animateAct.setTilt(0);
                    animateAct.setCenterE6(late6, lnge6);
                    animateAct.setZoom(fZoomlevel);
                    animateAct.setStateProvider(animateStateProvider);
                    animateAct.setCallback(callback);
                    mapView.getEngine().startAnimation(animateAct);

                    // Clearing the pending fields keeps a stale request from being replayed if a
                    // ready callback is installed again without new bounds.
                    mapView.pendingSouthwest = null;
                    mapView.pendingNortheast = null;
                    mapView.pendingPadLeft = 0;
                    mapView.pendingPadRight = 0;
                    mapView.pendingPadTop = 0;
                    mapView.pendingPadBottom = 0;
                    mapView.pendingCallback = null;
                }
            }
        }

    };

    /**
     * Hook installed on the view through setReadyCallback; layoutReadyCallback is the
     * implementation this class uses to replay parked fit-to-bounds requests.
     */
    public interface ReadyCallback {
        public void onReady();
    }
}
