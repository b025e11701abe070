// Stand-in for osmdroid's Marker (org.osmdroid.views.overlay.Marker), with the members MapPanel calls. The map view
// shows it as a labelled view (title above the icon); tapping that view runs the click listener.
package org.osmdroid.views.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class Marker {

	/** Marker click listener. */
	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker, MapView mapView);
	}

	private final MapView mapView;
	private final Context context;
	private String title;
	private GeoPoint position;
	private Drawable icon;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private Object relatedObject;
	private OnMarkerClickListener listener;

	public Marker(MapView mapView, Context context) {
		this.mapView = mapView;
		this.context = context;
	}

	/** Sets the title. */
	public void setTitle(String p_title) {
		title = p_title;
	}

	/** Sets the position. */
	public void setPosition(GeoPoint point) {
		position = point;
	}

	/** Position. */
	public GeoPoint getPosition() {
		return position;
	}

	/** Sets the icon. */
	public void setIcon(Drawable p_icon) {
		icon = p_icon;
	}

	/** Sets which point of the view (0..1 of its width and height) sits on the position. */
	public void setAnchor(float u, float v) {
		anchorU = u;
		anchorV = v;
	}

	/** Sets the object the marker stands for. */
	public void setRelatedObject(Object object) {
		relatedObject = object;
	}

	/** The object the marker stands for. */
	public Object getRelatedObject() {
		return relatedObject;
	}

	/** Sets the click listener. */
	public void setOnMarkerClickListener(OnMarkerClickListener p_listener) {
		listener = p_listener;
	}

	/** The view the map view shows for this marker. */
	public View createView() {
		final TextView view = new TextView(context);
		view.setText(title);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, icon);
		view.setLayoutParams(new MapView.LayoutParams(position, anchorU, anchorV, 0, 0));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener a tap does nothing, and the listener's result is ignored;
				// osmdroid's marker then opens its info window and centres the map on it by
				// default.
				if (listener != null) {
					listener.onMarkerClick(Marker.this, mapView);
				}
			}
		});
		return view;
	}
}
