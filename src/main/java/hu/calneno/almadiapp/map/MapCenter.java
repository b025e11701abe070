/*
 * Chooses a camera target for a list of place elements. It averages their GpsLat and GpsLon values
 * and then returns the position of the place closest to that mean, so the result is always one of
 * the places. When the list is empty it returns the fixed default position instead.
 */
package hu.calneno.almadiapp.map;

import app.util.Logger;
import app.util.MathUtil;

import app.xml.XmlElement;
import app.xml.XmlValues;

import com.google.android.gms.maps.model.LatLng;

import java.util.Vector;

public final class MapCenter {
	private final static Logger.ClassLogger log = Logger.createLogger(MapCenter.class, 233962837);

	/**
	 * PoiMapView also uses this default position: for the first camera move, and as the fallback
	 * when bindParams gets no lat or lon.
	 */
	public static final double DEFAULT_LAT = 47.0297172;
	public static final double DEFAULT_LON = 18.0158352;

	private MapCenter() {
	}

	/** Returns the position of the place nearest to the average position of the places. */
	protected static LatLng centroidOf(Vector<XmlElement> places) {
		// This guard also prevents the division by zero in the averaging below.
		if (places.isEmpty()) {
			return new LatLng(DEFAULT_LAT, DEFAULT_LON);
		}

		double lat = 0;
		double lon = 0;
		for (XmlElement place : places) {
			lat += XmlValues.getDouble(place, "GpsLat");
			lon += XmlValues.getDouble(place, "GpsLon");
		}
		// For example, places at latitudes 0, 2 and 10 give a mean latitude of 4, which need not
		// match any place until the loop below snaps it to one.
		lat /= places.size();
		lon /= places.size();

		//megkeresi azt a pontot, ami a legközelebb van lat-lon-hoz
		XmlElement nearest = places.get(0);
		// Starting from MAX_VALUE lets a real distance replace it on the first comparison. Because
		// the comparison is strict, a tie keeps the earlier place.
		double nearestDistance = Double.MAX_VALUE;
		for (XmlElement place : places) {
			final double placeLat = XmlValues.getDouble(place, "GpsLat");
			final double placeLon = XmlValues.getDouble(place, "GpsLon");
			final double distance = MathUtil.distance(lat, lon, placeLat, placeLon);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = place;
			}
		}
		final double nearestLat = XmlValues.getDouble(nearest, "GpsLat");
		final double nearestLon = XmlValues.getDouble(nearest, "GpsLon");
		return new LatLng(nearestLat, nearestLon);
	}

}
