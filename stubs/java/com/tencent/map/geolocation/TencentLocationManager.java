// Stand-in for the Tencent location SDK's TencentLocationManager: hands on Android's LocationManager fixes (the last known one, then each new one) on the main thread, with the address from the geocoder web service when the request level asks for it.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> registered = new HashMap<TencentLocationListener, LocationListener>();

    private TencentLocationManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /** Returns 0: the last known fix, if any, and every later fix go to the listener until removeUpdates. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        final LocationListener androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location, request, listener, this);
            }
        };
        registered.put(listener, androidListener);
        for (String provider : PROVIDERS) {
            try {
                locationManager.requestLocationUpdates(provider, 0, 0, androidListener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // no such provider or no permission on this device
            }
        }
        final Location last = lastKnownLocation();
        if (last != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(last, request, listener, androidListener);
                }
            });
        }
        // This stub always returns 0, even when no provider could be registered, whereas the
        // Tencent SDK returns a nonzero code when the device or its setup does not allow location.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener androidListener = registered.remove(listener);
        if (androidListener != null) {
            locationManager.removeUpdates(androidListener);
        }
    }

    private Location lastKnownLocation() {
        for (String provider : PROVIDERS) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (RuntimeException e) {
                // no such provider or no permission on this device
            }
        }
        return null;
    }

    private void deliver(Location fix, TencentLocationRequest request, final TencentLocationListener listener,
                         final LocationListener androidListener) {
        if (registered.get(listener) != androidListener) {
            return;
        }
        final TencentLocation location = new TencentLocation(fix.getLatitude(), fix.getLongitude());
        if (request.getRequestLevel() < TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA) {
            // This stub only ever calls onLocationChanged, always with ERROR_OK, even when the
            // geocoder fails. The Tencent SDK also reports provider status through onStatusUpdate
            // and reports failed fixes with a nonzero error.
            listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
            return;
        }
        Geo2AddressParam param = new Geo2AddressParam().location(new com.tencent.lbssearch.object.Location()
                .lat((float) fix.getLatitude()).lng((float) fix.getLongitude()));
        new TencentSearch(context).geo2address(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseObject object) {
                Geo2AddressResultObject.ReverseAddressResult result = ((Geo2AddressResultObject) object).result;
                if (result != null) {
                    location.address = result.address;
                    if (result.address_component != null) {
                        location.city = result.address_component.city;
                        location.street = result.address_component.street;
                    }
                    if (result.ad_info != null) {
                        location.cityCode = result.ad_info.adcode;
                    }
                }
                done();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String message, Throwable error) {
                done();
            }

            private void done() {
                if (registered.get(listener) == androidListener) {
                    listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
                }
            }
        });
    }
}
