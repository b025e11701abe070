// Stand-in for osmdroid's map projection (shrunk d.b.j.f): the map view's zoom and the rectangle it shows, in map
// pixels of the Web-Mercator TileSystem, plus tile <-> map pixel steps.
package d.b.j;

import android.graphics.Point;
import android.graphics.Rect;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.PointL;
import org.osmdroid.util.TileSystem;

public class f {

	private final double zoom;
	private final Rect visible;

	f(double zoom, GeoPoint center, int width, int height) {
		this.zoom = zoom;
		final PointL c = d_2.getTileSystem().getMercatorFromGeo(center.getLatitude(), center.getLongitude(), TileSystem.MapSize(zoom), null, true);
		final int left = (int) (c.x - width / 2);
		final int top = (int) (c.y - height / 2);
		visible = new Rect(left, top, left + width, top + height);
	}

	/** Zoom level. */
	public double V() {
		return zoom;
	}

	/** Index of the tile holding a map pixel coordinate. */
	public int S(long mapPixel) {
		return (int) Math.floorDiv(mapPixel, (long) TileSystem.getTileSize());
	}

	/** Map pixel coordinate of a tile's top or left edge. */
	public long C(int tile) {
		return (long) tile * TileSystem.getTileSize();
	}

	/** The rectangle the view shows, in map pixels. */
	public Rect Q() {
		return new Rect(visible);
	}

	/** View pixels of a point. */
	Point toPixels(GeoPoint point) {
		final PointL p = d_2.getTileSystem().getMercatorFromGeo(point.getLatitude(), point.getLongitude(), TileSystem.MapSize(zoom), null, true);
		return new Point((int) (p.x - visible.left), (int) (p.y - visible.top));
	}
}
