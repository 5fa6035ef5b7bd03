/*
 * Wraps a Tencent vector map held in a SupportMapFragment: it places house, level, POI and compass
 * markers, moves the camera, and runs reverse-geocoding and nearby POI searches. setUpMapIfNeeded
 * must run first, because most other methods dereference mMap without checking it. Markers added
 * by showLoupanViews and showLoupanLevelView are kept in one shared list so each redraw removes
 * the previous set. Camera movement is passed to a listener as it happens, and a 100 ms Handler
 * tick reports when the movement has stopped.
 */
package com.taltaria.zhaofang.vectormap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.taltaria.util.DisplayUtil;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.bean.LoupanLevel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VectorMapHelper {
    private FragmentActivity mActivity;
    private TencentMap mMap;
    /**
     * Reused by the single-marker builders. Each of them replaces it with a new MarkerOptions, so
     * nothing carries over between markers.
     */
    private MarkerOptions options;
    private ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Stays 0 when the one-argument constructor is used, and setUpMapIfNeeded passes it to
     * findFragmentById.
     */
    private int mapId;
    /**
     * True while a tick chain is running. It guards against posting a second chain for each camera
     * change.
     */
    private boolean start;
    /**
     * Number of 100 ms ticks with no camera change before the movement counts as ended.
     */
    private int Space = 2;
    /**
     * Tick counter that each camera change resets to 0. It starts equal to Space, so no end is
     * pending before the first change.
     */
    private long lasttime = Space;

    public VectorMapHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    public VectorMapHelper(FragmentActivity activity, int mapId) {
        mActivity = activity;
        this.mapId = mapId;
    }

    /**
     * Only removes markers added to the markers list. Markers returned by showMarkerView,
     * showCompass and showPoiCenterMarker are not tracked here, and mapClear is needed for those.
     */
    public void clearMarkers() {
        // Removes each tracked marker from the map before the list is emptied. Otherwise the
        // dropped references would leave their markers visible.
        for (Marker m : markers) {
            m.remove();
        }

        markers.clear();
    }

    /**
     * Does nothing once mMap is set, so repeated calls do not reapply the UI settings.
     */
    public void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the
        // map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) mActivity.getSupportFragmentManager()
                    .findFragmentById(mapId)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Passing false sets a null adapter, which removes the custom view installed by this method.
     */
    public void setCustomInfoWindow(boolean en) {
        if (mMap != null) {
            if (en) {
                mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            } else {
                mMap.setInfoWindowAdapter(null);
            }
        }
    }

    public void setUpMap() {
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setLogoVisible(false);
    }

    public interface MarkerClickListener {
        public boolean onMarkerClick(Marker marker);

        public void onMarkerEmptyClick();
    }

    public interface vectorCameraChangeListener {
        public void CameraChange(CameraPosition mCameraPosition);

        public void CameraChangeEnd();
    }

    private vectorCameraChangeListener vCameraChangeListener;

    /**
     * Needs mMap to be set. The listener is stored in a field, so the Handler tick can call
     * CameraChangeEnd on it later.
     */
    public void setOnCameraChangeListener(vectorCameraChangeListener mListener) {
        vCameraChangeListener = mListener;
        mMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Locks on the class object, which every instance shares, to match the lock in
                // handleMessage.
                synchronized (VectorMapHelper.class) {
                    lasttime = 0;
                }
                // Only the first change of a gesture posts message 0. Later changes only reset
                // lasttime, which keeps the running chain alive.
                if (!start) {
                    start = true;
                    handler.sendEmptyMessage(0);
                }
                vCameraChangeListener.CameraChange(cameraPosition);
            }
        });
    }

    /**
     * Created without an explicit Looper, so it binds to the Looper of the thread that builds this
     * helper. The constructor must run on such a thread, normally the UI thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example with Space 2: a change posts message 0 and its tick raises lasttime to 1,
            // then the tick 100 ms later reaches 2 and reports the end. Any change in between
            // resets the count, so the end fires about 200 ms after the last change.
            if (start) {
                synchronized (VectorMapHelper.class) {
                    lasttime++;
                    // Uses equality rather than >=, so the count must pass through exactly Space.
                    // A reset to 0 always satisfies this.
                    if (lasttime == Space) {
                        start = false;
                        handler.removeMessages(0);
                        vCameraChangeListener.CameraChangeEnd();
                    }
                }
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /**
     * Returns the internal markers list itself, so a later clearMarkers or redraw empties the list
     * the caller holds.
     */
    public ArrayList<Marker> showLoupanViews(List<Loupan> loupans) {
        clearMarkers();
        for (Loupan loupan : loupans) {
            markers.add(showLoupanView(loupan));
        }
        return markers;
    }

    public Marker showLoupanView(Loupan loupan) {
        options = new MarkerOptions();
        options.position(new LatLng(loupan.lat, loupan.lng));
        options.title(loupan.getName());
        options.anchor(0.5f, 0.5f);
        options.infoWindowEnable(false);
        // VIP buildings get the red house icon and all others the yellow one.
        if (loupan.is_vip) {
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_house_red));
        } else {
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_house_yellow));
        }
        return mMap.addMarker(options);
    }

    /**
     * Falls back to fixed title and snippet strings when name or des is empty, so the info window
     * never shows blank text. id is a drawable resource used as the icon.
     */
    public Marker showMarkerView(LatLng latLng, Boolean showInfoWindow, String name, String des, int id) {
        options = new MarkerOptions();
        options.position(latLng);
        if (!TextUtils.isEmpty(name)) {
            options.title(name);
        } else {
            options.title("未知");
        }
        options.anchor(0.5f, 0.5f);
        options.infoWindowEnable(showInfoWindow);
        if (!TextUtils.isEmpty(des)) {
            options.snippet(des);
        } else {
            options.snippet("暂无描述");
        }
        options.icon(BitmapDescriptorFactory.fromResource(id));
        return mMap.addMarker(options);
    }

    /**
     * Each level is drawn by inflating R.layout.zoom_loupan, setting its title and converting the
     * view to a bitmap icon. This replaces any markers in the tracked list.
     */
    public void showLoupanLevelView(List<LoupanLevel> loupanLevels) {
        clearMarkers();
        LayoutInflater inflater = mActivity.getLayoutInflater();
        for (LoupanLevel loupanLevel : loupanLevels) {
            // inflater list zoom icon
            View zoomLoupanView = inflater.inflate(R.layout.zoom_loupan, null);
            TextView content = (TextView) zoomLoupanView
                    .findViewById(R.id.content);
            content.setText(loupanLevel.title);
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(loupanLevel.lat, loupanLevel.lng));
            options.anchor(0.5f, 0.5f);
            options.infoWindowEnable(false);
            options.icon(BitmapDescriptorFactory
                    .fromBitmap(getViewBitmap(zoomLoupanView)));
            markers.add(mMap.addMarker(options));

        }
    }

    /**
     * rotateAngle turns the icon about its centre, because the anchor is (0.5, 0.5). The marker is
     * not tracked, so clearMarkers leaves it in place.
     */
    public Marker showCompass(LatLng latLng, int id, float rotateAngle) {
        options = new MarkerOptions();
        options.position(latLng);
        options.anchor(0.5f, 0.5f);
        options.rotateAngle(rotateAngle);
        options.infoWindowEnable(false);
        options.icon(BitmapDescriptorFactory.fromResource(id));
        return mMap.addMarker(options);
    }

    /**
     * The view is never attached to a window, so it is measured with UNSPECIFIED specs to take its
     * natural size. It is then laid out at that size before the drawing cache is built.
     */
    private Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        // Returns an immutable Bitmap built from the drawing cache, so the caller does not hold
        // the cache object directly.
        return Bitmap.createBitmap(cacheBitmap);
    }

    /**
     * Shows the name on the custom_info_window layout as the marker icon itself. When name is
     * empty the layout's own text stays.
     */
    public Marker showPoiCenterMarker(String name, LatLng latlng) {
        View windowView = mActivity.getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        TextView content = (TextView) windowView.findViewById(R.id.title);
        if (!TextUtils.isEmpty(name)) {
            content.setText(name);
        }
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(latlng.latitude, latlng.longitude));
        options.anchor(0.5f, 0.5f);
        options.infoWindowEnable(false);
        options.icon(BitmapDescriptorFactory
                .fromBitmap(getViewBitmap(windowView)));
        return mMap.addMarker(options);
    }

    /**
     * Animates to the target at the given zoom and resets bearing and tilt to 0.
     */
    public void animateToNaviPosition(LatLng mLocation, float fDestLevel) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(mLocation).zoom(fDestLevel).bearing(0).tilt(0).build();
        mMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
    }

    public void moveCamera(LatLng mLocation, float fDestLevel) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocation, fDestLevel));
    }

    /**
     * Returns the camera's target, the current map centre, not a device location fix.
     */
    public LatLng getMyLocation(){
        return mMap.getCameraPosition().target;
    }

    public int getZoomLevel() {
        // Truncates the float zoom, so 15.7 gives 15.
        return (int) mMap.getCameraPosition().zoom;
    }

    /**
     * Removes every overlay, including untracked markers. It does not empty the markers list.
     */
    public void mapClear() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * Marker taps go to onMarkerClick, and its return value goes back to the map. Taps on empty
     * map space call onMarkerEmptyClick.
     */
    public void setMarkerClickListener(final MarkerClickListener listener) {
        mMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return listener.onMarkerClick(marker);
            }
        });
        mMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                listener.onMarkerEmptyClick();
            }
        });
    }

    public interface searchResultListener {
        public void onSuccess(Geo2AddressResultObject obj);

        public void onFailure(String str);
    }

    /**
     * Reverse-geocodes the current map centre rather than a device position.
     */
    public void getCenterInfo(searchResultListener mlistener) {
        geo2address(getMyLocation(), mlistener);
    }

    public void geo2address(LatLng mLocation, searchResultListener mListener) {
        TencentSearch searchApi = new TencentSearch(mActivity);
        final searchResultListener sListener = mListener;
        // Latitude and longitude are narrowed from double to float for the search Location.
        Geo2AddressParam param = new Geo2AddressParam()
                .location(new Location().lat((float) mLocation.latitude).lng(
                        (float) mLocation.longitude));
        searchApi.geo2address(param, new HttpResponseListener() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, BaseObject object) {
                // When the response object or its result is null, neither onSuccess nor onFailure
                // is called, so the caller gets no callback at all.
                if (object != null) {
                    Geo2AddressResultObject geoResult = (Geo2AddressResultObject) object;
                    if (geoResult.result != null) {
                        sListener.onSuccess(geoResult);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                sListener.onFailure(arg2);
            }

        });

    }

    public interface searchPOICallBack {
        public void onSuccess(SearchResultObject obj);

        public void onFailure(String error);
    }

    public void searchPOI(LatLng mLatLng, int radius, String key, int index,
                          searchPOICallBack mCallBack) {
        TencentSearch searchApi = new TencentSearch(mActivity);
        final searchPOICallBack callBack = mCallBack;
        SearchParam.Nearby nearby = new SearchParam.Nearby()
                .point(new Location().lat((float) mLatLng.latitude).lng(
                        (float) mLatLng.longitude)).r(radius);
        // Searches within radius of the point, with 20 results per page. index selects the page.
        SearchParam param = new SearchParam().boundary(nearby).page_size(20)
                .page_index(index);

        param.keyword(key);
        searchApi.search(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, BaseObject object) {
                // As with geo2address, a null object or null data reaches neither callback.
                if (object != null) {
                    SearchResultObject searchResult = (SearchResultObject) object;
                    if (searchResult.data != null) {
                        callBack.onSuccess(searchResult);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                callBack.onFailure(arg2);
            }
        });
    }

    /**
     * Inner class that reads mActivity. A single inflated view is reused for every marker, so each
     * call overwrites its text.
     */
    class CustomInfoWindowAdapter implements TencentMap.InfoWindowAdapter {
        private final View mWindow = View.inflate(mActivity,
                R.layout.custom_info_window_poi, null);
        private TextView desTextView = (TextView) mWindow
                .findViewById(R.id.show_des);

        @Override
        public View getInfoWindow(Marker marker) {
            String title = marker.getTitle();
            String snippet = marker.getSnippet();
            // Empty title and snippet are replaced by the same fallback strings showMarkerView
            // uses.
            if (TextUtils.isEmpty(marker.getTitle())) {
                title = "未知";
            }
            if (TextUtils.isEmpty(snippet)) {
                snippet = "暂无描述";
            }
            String des = title + "\n" + snippet;
            SpannableString snippetText = new SpannableString(des);
            // The first newline marks the end of the title, which is never empty after the
            // fallback. Example: title "A" and snippet "B" give "A\nB" with split 1, so [0,1) gets
            // 17 dip and [2,3) gets 14 dip.
            int split = des.indexOf("\n");
            snippetText.setSpan(
                    new AbsoluteSizeSpan(
                            DisplayUtil.dip2px(mActivity, 17)), 0, split,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            snippetText
                    .setSpan(
                            new AbsoluteSizeSpan(
                                    DisplayUtil.dip2px(mActivity, 14)),
                            split + 1, des.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desTextView.setText(snippetText);
            return mWindow;
        }

        /**
         * Returns null, so only getInfoWindow supplies a view.
         */
        @Override
        public View getInfoWindowPressState(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

}
