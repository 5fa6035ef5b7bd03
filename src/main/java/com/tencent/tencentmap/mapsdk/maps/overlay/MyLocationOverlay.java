/*
 * Shows the device location from a LocationSource as a centred marker and an accuracy circle.
 * activate gives the source a listener that is created on demand and dropped by deactivate. Each
 * non-null fix is copied into lastLocation, moves the circle and marker, and is then passed to the
 * OnMyLocationChangeListener. deactivate removes both shapes, stops the source and forgets it, so
 * setSource must be called again before activate can succeed. The activated flag keeps the source
 * from being started or stopped twice.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class MyLocationOverlay extends LocationDelegate {
	
	
	// marker controller
	private MarkerController markerController = null;     
	private CircleController circleController = null;
	private LocationSource.OnLocationChangedListener locationListener = null;
	private LocationSource locationSource = null;
	private boolean activated = false;
	private Marker locationMarker = null;
	private Circle accuracyCircle = null;
	private TencentMap.OnMyLocationChangeListener myLocationChangeListener = null;
	/**
	 * Alpha 102 of 255 makes the accuracy fill about 40% opaque.
	 */
	private int circleColor = Color.argb(102, 0, 163, 255);
    /**
     * Handed out only as copies by getLastLocation.
     */
    private Location lastLocation = null;
	
	public MyLocationOverlay(MarkerController markerController, CircleController circleController, Context context) {
	    this.markerController = markerController;
	    this.circleController = circleController;
	}
	
	/**
	 * Stops location first, so the shapes are removed while the controllers are still set.
	 */
	public void release() {
	    this.deactivate();
	    markerController = null;
	    circleController = null;
	}
	
	@Override
	boolean activate() {
	    // Returns false only when no source has been set; otherwise any existing shapes are shown
	    // again and the source is started unless it is already active.
	    boolean result = true;
	    
	    if (locationSource == null) {
	        result = false;
	    } else {
	        if (locationListener == null) {
	            locationListener = createLocationListener();
	        }
	        
	        if (locationMarker != null) {
	            locationMarker.setVisible(true);
	        }
	        
	        if (accuracyCircle != null) {
	            this.accuracyCircle.setVisible(true);
	        }
	        
	        if (!activated) {
	            activated = true;
	            locationSource.activate(locationListener);
	        }
	    }

	    return result;
	}
	
	@Override
	void deactivate() {
		  // Shapes are removed even when not activated, so a later fix recreates them from
		  // scratch.
		  if (locationMarker != null) {
			  locationMarker.setVisible(false);
			  locationMarker.remove();
			  locationMarker = null;
		  }
		  
		  if (accuracyCircle != null) {
		      this.accuracyCircle.setVisible(false);
		      this.accuracyCircle.remove();
		      this.accuracyCircle = null;
		  }
		
		  // Passing null first detaches the listener before stopping; the source is then dropped,
		  // so activate returns false until setSource is called again.
		  if (activated) {
	            activated = false;
	            locationListener = null;
	            if (locationSource != null) {
	                locationSource.activate(null);
	                locationSource.deactivate();
	                locationSource = null;
	            }
		  }
	}
	
	@Override
	void setSource(LocationSource source) {
	    // While active, the replaced source has its callback cleared and is stopped, as in
	    // deactivate, so it sends no more fixes.
	    if (activated && locationSource != null && locationSource != source) {
	        locationSource.activate(null);
	        locationSource.deactivate();
	    }
	    // Stored even while inactive; activate starts it later.
	    locationSource = source;
	    // Hands the current listener to a replacement source at once while active.
	    if (activated && locationSource != null) {
	        locationSource.activate(locationListener);
	    }
	}
	
	private void updateLocation(Location location) {
	    if (location != null) {
	        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude()); 
	        
            // The circle starts at radius 1 with a zero, transparent stroke color, and each fix
            // then sets its centre and its radius from Location.getAccuracy, in metres.
            if (accuracyCircle == null) {
                CircleOptions cirOpts = new CircleOptions();
                cirOpts.radius(1).fillColor(this.circleColor).strokeColor(0);
                accuracyCircle = circleController.addCircle(cirOpts);
            } 
            
            accuracyCircle.setCenter(latlng);
            accuracyCircle.setRadius(location.getAccuracy());
            
            // The 0.5, 0.5 anchor centres the icon on the fix; later fixes only move the existing
            // marker.
            if (locationMarker == null) {
                MarkerOptions markOpts = new MarkerOptions();
                markOpts.anchor(0.5f, 0.5f);
                markOpts.position(new LatLng(location.getLatitude(), location.getLongitude()));
                markOpts.icon(BitmapDescriptorFactory.fromAsset(BitmapUtils.locationIconAsset));
                locationMarker = markerController.addMarker(markOpts, markerController);
            } else {
                locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            
            locationMarker.setPosition(latlng);
	    }
	}

    private LocationSource.OnLocationChangedListener createLocationListener() {
	      return new LocationSource.OnLocationChangedListener() {
	          @Override
	          public void onLocationChanged(Location location) {
	              // Null fixes are ignored entirely: no state changes and no callback.
	              if (location != null) {
	                  if ( lastLocation == null) {
	                         // The first fix is copied whole; later ones overwrite only these
	                         // seven fields, so others such as bearing keep the values from the
	                         // first fix.
	                         lastLocation = new Location(location);
	                  }else {
	                         lastLocation.setLongitude(location.getLongitude());
	                         lastLocation.setLatitude(location.getLatitude());
	                         lastLocation.setAccuracy(location.getAccuracy());
	                         lastLocation.setProvider(location.getProvider());
	                         lastLocation.setTime(location.getTime());
	                         lastLocation.setSpeed(location.getSpeed());
	                         lastLocation.setAltitude(location.getAltitude());
	                  }
	                  
	                  // The map shapes are updated before the user callback sees the fix.
	                  updateLocation(location);
	                  if(myLocationChangeListener != null) {
	                      myLocationChangeListener.onMyLocationChange(location);
	                  }
	              }
	          }
	    };
    }
	
    @Override
    Location getLastLocation() {
        // Returns a copy so callers cannot change the stored fix; null before any fix has arrived.
        return this.lastLocation == null ? null : new Location(this.lastLocation);
    }

    @Override
    boolean isActivated() {
        return this.activated;
    }
    
    
    /**
     * May be null to stop callbacks; the change applies from the next fix.
     */
    public void setOnMyLocationChangeListener(TencentMap.OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }
 
}
