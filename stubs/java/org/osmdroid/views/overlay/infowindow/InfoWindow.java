// Stand-in for osmdroid's InfoWindow (org.osmdroid.views.overlay.infowindow.InfoWindow), with the members MapPanel
// calls: open shows the given view on the map view above a point, close removes it; subclasses hear of both.
package org.osmdroid.views.overlay.infowindow;

import android.view.View;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public abstract class InfoWindow {

	private final View view;
	private final MapView mapView;
	private boolean open;

	public InfoWindow(View view, MapView mapView) {
		this.view = view;
		this.mapView = mapView;
	}

	/** Called after the window closed. */
	public abstract void onClose();

	/** Called when the window opens for an item. */
	public abstract void onOpen(Object item);

	/**
	 * Opens the window for an item: its bottom centre sits on the position, moved by the offset in pixels. An open
	 * window is closed first.
	 */
	public void open(Object item, GeoPoint position, int offsetX, int offsetY) {
		close();
		onOpen(item);
		mapView.addView(view, new MapView.LayoutParams(position, 0.5f, 1f, offsetX, offsetY));
		open = true;
	}

	/** Closes the window; nothing happens when it is not open. */
	public void close() {
		if (open) {
			mapView.removeView(view);
			open = false;
			onClose();
		}
	}
}
