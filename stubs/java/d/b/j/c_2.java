// Stand-in for osmdroid's map controller (shrunk d.b.j.c_2): zoom and centre of the stand-in map view d_2.
package d.b.j;

import org.osmdroid.util.GeoPoint;

public class c_2 {

	private final d_2 mapView;

	c_2(d_2 mapView) {
		this.mapView = mapView;
	}

	/** Sets the centre. */
	public void e(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Moves the centre to the point; the stand-in moves at once, without animation. */
	public void d(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Sets the zoom level. */
	public void m(int zoom) {
		mapView.setZoomLevel(zoom);
	}
}
