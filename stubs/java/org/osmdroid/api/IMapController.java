// Stand-in for osmdroid's map controller interface (org.osmdroid.api.IMapController), the type MapView.getController()
// returns, with the members its callers use. The real members take an IGeoPoint (GeoPoint is one), and the real
// setZoom returns the zoom level; the callers use neither.
package org.osmdroid.api;

import org.osmdroid.util.GeoPoint;

public interface IMapController {

	/** Sets the centre. */
	void setCenter(GeoPoint point);

	/** Moves the centre to the point. */
	void animateTo(GeoPoint point);

	/** Sets the zoom level. */
	void setZoom(int zoom);
}
