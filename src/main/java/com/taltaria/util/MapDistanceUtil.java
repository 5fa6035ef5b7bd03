package com.taltaria.util;

/**
 * Distances between two points on the earth.
 */
public class MapDistanceUtil {

	/**
	 * The radius is in metres, so distances come out in metres.
	 */
	private static final double EARTH_RADIUS = 6371000.0;

	private static MapDistanceUtil instance;

	public static synchronized MapDistanceUtil getInstance() {
		if (instance == null) {
			instance = new MapDistanceUtil();
		}
		return instance;
	}

	/** Great-circle distance in metres between (lat1, lng1) and (lat2, lng2), in degrees. */
	public Double getShortDistance(double lat1, double lng1, double lat2, double lng2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dPhi = Math.toRadians(lat2 - lat1);
		double dLambda = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// For example, one degree of latitude gives about 111195 m.
		return EARTH_RADIUS * c;
	}
}
