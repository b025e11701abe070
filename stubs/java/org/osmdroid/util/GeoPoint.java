// Stand-in for osmdroid's GeoPoint (org.osmdroid.util.GeoPoint): a latitude and longitude in degrees.
package org.osmdroid.util;

public class GeoPoint {

	double latitude;
	double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Latitude in degrees. */
	public double getLatitude() {
		return latitude;
	}

	/** Longitude in degrees. */
	public double getLongitude() {
		return longitude;
	}
}
