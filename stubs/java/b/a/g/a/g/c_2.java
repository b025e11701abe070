// Stand-in for the map-utils clustering library's ClusterManager: keeps the items (f adds, h clears), groups those
// that fall into one 100 dp square at the camera's zoom and hands the groups to the renderer (v) on i and after a
// zoom change.
package b.a.g.a.g;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c_2<T extends b_2> implements com.google.android.gms.maps.c_2.OnCameraIdleListener {
	private static final double CELL_DP = 100;

	private final com.google.android.gms.maps.c_2 map;
	private final List<T> items = new ArrayList<>();
	private b.a.g.a.g.e.b_2<T> renderer;
	private float clusteredZoom = Float.NaN;

	public c_2(Context context, com.google.android.gms.maps.c_2 map) {
		this.map = map;
	}

	public void f(T item) {
		items.add(item);
	}

	public void h() {
		items.clear();
	}

	/** The previous renderer's markers leave the map; the new one draws on the next i. */
	public void v(b.a.g.a.g.e.b_2<T> renderer) {
		if (this.renderer != null && this.renderer != renderer) {
			this.renderer.clear();
		}
		this.renderer = renderer;
	}

	/**
	 * Groups the items at once on the calling thread, unlike the library's ClusterManager, whose
	 * cluster() does the grouping off the main thread.
	 */
	public void i() {
		clusteredZoom = map.k().q;
		final double cell = CELL_DP / (256 * Math.pow(2, clusteredZoom));
		final Map<String, a_2<T>> cells = new LinkedHashMap<>();
		for (T item : items) {
			final long col = (long) Math.floor(com.google.android.gms.maps.c_2.worldX(item.getPosition().longitude) / cell);
			final long row = (long) Math.floor(com.google.android.gms.maps.c_2.worldY(item.getPosition().latitude) / cell);
			final String key = col + "," + row;
			a_2<T> cluster = cells.get(key);
			if (cluster == null) {
				cluster = new a_2<>();
				cells.put(key, cluster);
			}
			cluster.items.add(item);
		}
		if (renderer != null) {
			renderer.render(new ArrayList<>(cells.values()));
		}
	}

	@Override
	public void onCameraIdle() {
		if (map.k().q != clusteredZoom) {
			i();
		}
	}
}
