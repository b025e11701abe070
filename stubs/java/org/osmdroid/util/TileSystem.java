// Stand-in for osmdroid's TileSystem (org.osmdroid.util.TileSystem): Web-Mercator conversion between degrees and
// map pixels, with 256-pixel tiles and a map of 256 * 2^zoom pixels a side, x growing east from longitude -180 and
// y growing south from latitude 85.0511.
package org.osmdroid.util;

public class TileSystem {

	static final double MAX_LATITUDE = 85.05112877980659;
	private static final int TILE_SIZE = 256;

	/** Tile size in pixels. */
	public static int getTileSize() {
		return TILE_SIZE;
	}

	/** Width (and height) of the whole map in pixels at a zoom level. */
	public static double MapSize(double zoom) {
		return TILE_SIZE * Math.pow(2, zoom);
	}

	/**
	 * Map pixels of a point. Latitude is always clipped to the Mercator range; with wrap the longitude is first brought
	 * into -180..180, so the result lies on the map, without it a longitude beyond that range lands off the map.
	 */
	public PointL getMercatorFromGeo(double latitude, double longitude, double mapSize, PointL reuse, boolean wrap) {
		final PointL out = reuse != null ? reuse : new PointL(0, 0);
		if (wrap) {
			longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
		}
		out.x = (long) Math.floor((longitude + 180) / 360 * mapSize);
		out.y = (long) Math.floor(mercatorFraction(latitude) * mapSize);
		return out;
	}

	/**
	 * Degrees of a map pixel. wrapX brings an x outside 0..mapSize back onto the map (whole map widths), wrapY clamps y
	 * into 0..mapSize.
	 */
	public GeoPoint getGeoFromMercator(long x, long y, double mapSize, GeoPoint reuse, boolean wrapX, boolean wrapY) {
		double px = x;
		double py = y;
		if (wrapX && (px < 0 || px > mapSize)) {
			px = (px % mapSize + mapSize) % mapSize;
		}
		if (wrapY) {
			py = Math.max(0, Math.min(mapSize, py));
		}
		final double longitude = px / mapSize * 360 - 180;
		final double latitude = 90 - 360 * Math.atan(Math.exp(-(0.5 - py / mapSize) * 2 * Math.PI)) / Math.PI;
		final GeoPoint out = reuse != null ? reuse : new GeoPoint(0, 0);
		out.latitude = latitude;
		out.longitude = longitude;
		return out;
	}

	/** 0 at the top of the map, 1 at the bottom. */
	static double mercatorFraction(double latitude) {
		final double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
