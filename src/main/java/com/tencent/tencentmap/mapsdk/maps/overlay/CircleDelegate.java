/*
 * Declares the circle operations an overlay layer must supply: creating a circle from options and
 * a controller, then changing or removing it by its string id, and clearing circles. Its
 * package-private constructor confines subclasses to this package.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public abstract class CircleDelegate {

	CircleDelegate() {
		
	}

	abstract Circle addCircle(CircleOptions options, CircleController controller);

	abstract void removeCircle(String id);
	
	abstract void setCircleRadius(String id, double radius);
	
	abstract void setCircleStrokeWidth(String id, float width);
	
	abstract void setCircleFillColor(String id, int color);
	
	abstract void setCircleCenter(String id, LatLng latLng);
	
	abstract void setCircleVisible(String id, boolean visible);
	
	abstract void clear();

	abstract void setCircleZIndex(String id, float zIndex);

	abstract void setCircleStrokeColor(String id, int color);
	
}
