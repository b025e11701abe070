// Stand-in for osmdroid's map projection (shrunk d.b.j.f): the map view's zoom and the rectangle it shows, in map
// pixels of the Web-Mercator TileSystem d.b.i.m0, plus tile <-> map pixel steps.
package d.b.j;

import android.graphics.Point;
import android.graphics.Rect;

import d.b.i.d0;
import d.b.i.g;
import d.b.i.m0;

public class f {

	private final double zoom;
	private final Rect visible;

	f(double zoom, g center, int width, int height) {
		this.zoom = zoom;
		final d0 c = d_2.getTileSystem().R(center.a(), center.b(), m0.k(zoom), null, true);
		final int left = (int) (c.a - width / 2);
		final int top = (int) (c.b - height / 2);
		visible = new Rect(left, top, left + width, top + height);
	}

	/** Zoom level. */
	public double V() {
		return zoom;
	}

	/** Index of the tile holding a map pixel coordinate. */
	public int S(long mapPixel) {
		return (int) Math.floorDiv(mapPixel, (long) m0.e0());
	}

	/** Map pixel coordinate of a tile's top or left edge. */
	public long C(int tile) {
		return (long) tile * m0.e0();
	}

	/** The rectangle the view shows, in map pixels. */
	public Rect Q() {
		return new Rect(visible);
	}

	/** View pixels of a point. */
	Point toPixels(g point) {
		final d0 p = d_2.getTileSystem().R(point.a(), point.b(), m0.k(zoom), null, true);
		return new Point((int) (p.a - visible.left), (int) (p.b - visible.top));
	}
}
