// Stand-in for osmdroid's map projection (org.osmdroid.views.Projection): the map view's zoom and the rectangle it
// shows, in map pixels of the Web-Mercator TileSystem, plus tile <-> map pixel steps.
package org.osmdroid.views;

import android.graphics.Point;
import android.graphics.Rect;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.PointL;
import org.osmdroid.util.TileSystem;

public class Projection {

	private final double zoom;
	private final Rect visible;

	Projection(double zoom, GeoPoint center, int width, int height) {
		this.zoom = zoom;
		final PointL c = MapView.getTileSystem().getMercatorFromGeo(center.getLatitude(), center.getLongitude(), TileSystem.MapSize(zoom), null, true);
		final int left = (int) (c.x - width / 2);
		final int top = (int) (c.y - height / 2);
		visible = new Rect(left, top, left + width, top + height);
	}

	/** Zoom level. */
	public double getZoomLevel() {
		return zoom;
	}

	/** Index of the tile holding a map pixel coordinate. */
	public int getTileFromMercator(long mapPixel) {
		return (int) Math.floorDiv(mapPixel, (long) TileSystem.getTileSize());
	}

	/** Map pixel coordinate of a tile's top or left edge. */
	public long getMercatorFromTile(int tile) {
		return (long) tile * TileSystem.getTileSize();
	}

	/** The rectangle the view shows, in map pixels. */
	public Rect getScreenRect() {
		return new Rect(visible);
	}

	/** View pixels of a point. */
	Point toPixels(GeoPoint point) {
		final PointL p = MapView.getTileSystem().getMercatorFromGeo(point.getLatitude(), point.getLongitude(), TileSystem.MapSize(zoom), null, true);
		return new Point((int) (p.x - visible.left), (int) (p.y - visible.top));
	}
}
