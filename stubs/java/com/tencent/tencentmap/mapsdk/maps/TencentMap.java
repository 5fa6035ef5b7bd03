// Stand-in for the Tencent vector map SDK's TencentMap: keeps markers, camera, settings and listeners; renders nothing itself.
package com.tencent.tencentmap.mapsdk.maps;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.9042, 116.4074), 10, 0, 0);
    private boolean logoVisible = true;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private View view;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.postInvalidate();
            }
        }
    };

    /** The view that draws this map; it is redrawn whenever markers or camera change. */
    void setView(View view) {
        this.view = view;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        default void onCameraChangeFinish(CameraPosition position) {
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoWindowPressState(Marker marker);

        View getInfoContents(Marker marker);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * In this stub the value is only stored and no logo is drawn either way, whereas the Tencent
     * SDK shows or hides its logo.
     */
    public void setLogoVisible(boolean visible) {
        logoVisible = visible;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, refresh);
        markers.add(marker);
        refresh.run();
        return marker;
    }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void clear() {
        markers.clear();
        refresh.run();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition.Builder(cameraPosition).build();
    }

    /** Applies the update at once, then reports the change and its end to the camera listener. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition.Builder(update.apply(cameraPosition)).build();
        refresh.run();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(getCameraPosition());
            onCameraChangeListener.onCameraChangeFinish(getCameraPosition());
        }
    }

    /** There is no animation: the camera jumps as with moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    /**
     * In this stub the listener is only stored, and the map classes here never call it on a tap,
     * whereas the Tencent SDK calls onMapClick when the map is tapped.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
