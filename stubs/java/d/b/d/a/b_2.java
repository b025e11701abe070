// Stand-in for osmdroid-bonuspack's marker clusterer overlay (shrunk d.b.d.a.b_2), with the members MapPanel calls.
// Markers closer on the map than a radius are grouped; a lone marker shows as its own view, a group as a label with
// its count, which zooms in on the group when tapped.
package d.b.d.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.PointL;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class b_2 {

	/** Markers closer than this on the map (in each direction) are grouped. */
	private static final float RADIUS_DP = 32f;

	/** Vertical anchor of a group's label: 0 puts its top, 1 its bottom on the group's point. */
	public float M = 0.5f;

	private final Context context;
	private final List<Marker> items = new ArrayList<Marker>();
	private final List<List<Marker>> clusters = new ArrayList<List<Marker>>();
	private boolean zoomOnTap;

	public b_2(Context context) {
		this.context = context;
	}

	/** Whether tapping a group zooms in on it. */
	public void Y(boolean enabled) {
		zoomOnTap = enabled;
	}

	/** Adds a marker. */
	public void H(Marker marker) {
		items.add(marker);
	}

	/** Groups the markers for the map view's zoom. */
	public void J(MapView mapView) {
		clusters.clear();
		final double mapSize = TileSystem.MapSize(mapView.getProjection().getZoomLevel());
		final double radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
		final List<PointL> seeds = new ArrayList<PointL>();
		for (Marker item : items) {
			final PointL p = MapView.getTileSystem().getMercatorFromGeo(item.getPosition().getLatitude(), item.getPosition().getLongitude(), mapSize, null, true);
			int found = -1;
			for (int n = 0; n < seeds.size() && found < 0; n++) {
				if (Math.abs(seeds.get(n).x - p.x) <= radius && Math.abs(seeds.get(n).y - p.y) <= radius) {
					found = n;
				}
			}
			if (found < 0) {
				seeds.add(p);
				clusters.add(new ArrayList<Marker>());
				found = clusters.size() - 1;
			}
			clusters.get(found).add(item);
		}
	}

	/** Views of the groups found by the last J. */
	public List<View> createViews(final MapView mapView) {
		final List<View> views = new ArrayList<View>();
		for (final List<Marker> cluster : clusters) {
			if (cluster.size() == 1) {
				views.add(cluster.get(0).createView());
				continue;
			}
			final GeoPoint point = cluster.get(0).getPosition();
			final TextView label = new TextView(context);
			label.setText(String.valueOf(cluster.size()));
			label.setTextColor(Color.WHITE);
			label.setBackgroundColor(0xFF1565C0);
			label.setGravity(Gravity.CENTER);
			final int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			label.setPadding(padding, padding / 2, padding, padding / 2);
			label.setLayoutParams(new MapView.LayoutParams(point, 0.5f, M, 0, 0));
			label.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (zoomOnTap) {
						final int zoom = (int) mapView.getProjection().getZoomLevel();
						mapView.getController().setCenter(point);
						mapView.getController().setZoom(zoom + 1);
					}
				}
			});
			views.add(label);
		}
		return views;
	}
}
