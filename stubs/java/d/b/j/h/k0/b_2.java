// Stand-in for osmdroid's InfoWindow (shrunk d.b.j.h.k0.b_2), with the members MapPanel calls: open shows the given
// view on the map view above a point, close removes it; subclasses hear of both.
package d.b.j.h.k0;

import android.view.View;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public abstract class b_2 {

	private final View view;
	private final MapView mapView;
	private boolean open;

	public b_2(View view, MapView mapView) {
		this.view = view;
		this.mapView = mapView;
	}

	/** Called after the window closed. */
	public abstract void i();

	/** Called when the window opens for an item. */
	public abstract void k(Object item);

	/**
	 * Opens the window for an item: its bottom centre sits on the position, moved by the offset in pixels. An open
	 * window is closed first.
	 */
	public void l(Object item, GeoPoint position, int offsetX, int offsetY) {
		a();
		k(item);
		mapView.addView(view, new MapView.LayoutParams(position, 0.5f, 1f, offsetX, offsetY));
		open = true;
	}

	/** Closes the window; nothing happens when it is not open. */
	public void a() {
		if (open) {
			mapView.removeView(view);
			open = false;
			i();
		}
	}
}
