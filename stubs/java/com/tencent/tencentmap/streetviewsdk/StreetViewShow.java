// Stand-in for the Tencent street-view SDK's StreetViewShow (old API): hands the listener a plain StreetViewPanoramaView for the point, then reports it loaded.
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.streetviewsdk.map.basemap.GeoPoint;

public class StreetViewShow {
    private static final StreetViewShow INSTANCE = new StreetViewShow();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private StreetViewShow() {
    }

    public static StreetViewShow getInstance() {
        return INSTANCE;
    }

    /** The listener is called later on the main thread: onViewReturn with the view, then onLoaded. */
    public void showStreetView(Context context, GeoPoint center, int radius, final StreetViewListener listener,
                               float yaw, float pitch) {
        final StreetViewPanoramaView view = new StreetViewPanoramaView(context);
        view.getStreetViewPanorama().setPosition(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6, radius);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onViewReturn(view);
                listener.onLoaded();
            }
        });
    }

    /** Drops the views not yet handed over. */
    public void destory() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
