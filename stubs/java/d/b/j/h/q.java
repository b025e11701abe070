// Stand-in for osmdroid's Marker (shrunk d.b.j.h.q), with the members MapPanel calls. The map view shows it as a
// labelled view (title above the icon); tapping that view runs the click listener.
package d.b.j.h;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class q {

	/** Marker click listener. */
	public interface a_2 {

		boolean a(q marker, MapView mapView);
	}

	private final MapView mapView;
	private final Context context;
	private String title;
	private GeoPoint position;
	private Drawable icon;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private Object relatedObject;
	private a_2 listener;

	public q(MapView mapView, Context context) {
		this.mapView = mapView;
		this.context = context;
	}

	/** Sets the title. */
	public void V(String p_title) {
		title = p_title;
	}

	/** Sets the position. */
	public void C0(GeoPoint point) {
		position = point;
	}

	/** Position. */
	public GeoPoint c0() {
		return position;
	}

	/** Sets the icon. */
	public void v0(Drawable p_icon) {
		icon = p_icon;
	}

	/** Sets which point of the view (0..1 of its width and height) sits on the position. */
	public void q0(float u, float v) {
		anchorU = u;
		anchorV = v;
	}

	/** Sets the object the marker stands for. */
	public void S(Object object) {
		relatedObject = object;
	}

	/** The object the marker stands for. */
	public Object K() {
		return relatedObject;
	}

	/** Sets the click listener. */
	public void z0(a_2 p_listener) {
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
				if (listener != null) {
					listener.a(q.this, mapView);
				}
			}
		});
		return view;
	}
}
