// Stand-in for osmdroid's map controller (org.osmdroid.views.MapController): zoom and centre of the stand-in MapView.
package org.osmdroid.views;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;

public class MapController implements IMapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Sets the centre. */
	@Override
	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Moves the centre to the point; the stand-in moves at once, without animation. */
	@Override
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Sets the zoom level. */
	@Override
	public void setZoom(int zoom) {
		mapView.setZoomLevel(zoom);
	}
}
