// Stand-in for osmdroid's BoundingBox (org.osmdroid.util.BoundingBox), built from its top-left and bottom-right
// corners, with the relative-position members geo.path.PolylineBuilder calls.
package org.osmdroid.util;

import android.graphics.PointF;

public class BoundingBox {

	private final double north;
	private final double west;
	private final double south;
	private final double east;

	/**
	 * The order is north, west, south, east, whereas osmdroid's constructor takes north, east,
	 * south, west.
	 */
	public BoundingBox(double north, double west, double south, double east) {
		this.north = north;
		this.west = west;
		this.south = south;
		this.east = east;
	}

	/**
	 * Like getRelativePositionOfGeoPointInBoundingBoxWithLinearInterpolation, for a box that may cross longitude 180
	 * (east below west): longitudes are counted eastwards from the west edge.
	 */
	public PointF getRelativePositionOfGeoPointInBoundingBoxWithExactGudermannInterpolation(double latitude, double longitude, PointF reuse) {
		double eastEdge = east;
		if (eastEdge < west) {
			eastEdge += 360;
		}
		if (longitude < west) {
			longitude += 360;
		}
		return position(latitude, longitude, eastEdge, reuse);
	}

	/**
	 * Where a point lies in the box: x 0 at the west edge and 1 at the east edge, y 0 at the north edge and 1 at the
	 * south edge, y following the Mercator scale as the map does.
	 */
	public PointF getRelativePositionOfGeoPointInBoundingBoxWithLinearInterpolation(double latitude, double longitude, PointF reuse) {
		// Here y follows the Mercator scale, as in the Gudermann variant; osmdroid's linear
		// variant scales latitude linearly between the north and south edges.
		return position(latitude, longitude, east, reuse);
	}

	private PointF position(double latitude, double longitude, double eastEdge, PointF reuse) {
		final PointF out = reuse != null ? reuse : new PointF();
		final double top = TileSystem.mercatorFraction(north);
		out.x = (float) ((longitude - west) / (eastEdge - west));
		out.y = (float) ((TileSystem.mercatorFraction(latitude) - top) / (TileSystem.mercatorFraction(south) - top));
		return out;
	}
}
