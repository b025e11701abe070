// Stand-in for the map-utils clustering library's DefaultClusterRenderer: draws each group the subclass's S accepts
// as one marker titled with its count, and every other item as its own marker whose options N may change.
package b.a.g.a.g.e;

import android.content.Context;

import b.a.g.a.g.a_2;

import com.google.android.gms.maps.model.q;
import com.google.android.gms.maps.model.r;

import java.util.ArrayList;
import java.util.List;

public class b_2<T extends b.a.g.a.g.b_2> {
	private final com.google.android.gms.maps.c_2 map;
	private final List<q> markers = new ArrayList<>();

	public b_2(Context context, com.google.android.gms.maps.c_2 map, b.a.g.a.g.c_2<T> clusterManager) {
		this.map = map;
	}

	/** Called before an item's marker is added. */
	protected void N(T item, r options) {
	}

	/** Whether a group is drawn as one cluster marker. */
	protected boolean S(a_2<T> cluster) {
		// Here two items already make a cluster, while the library's DefaultClusterRenderer has a
		// default minimum cluster size of four.
		return cluster.c() > 1;
	}

	/** Replaces this renderer's markers with those of the given groups. */
	public void render(List<a_2<T>> clusters) {
		clear();
		for (a_2<T> cluster : clusters) {
			if (S(cluster)) {
				markers.add(map.addMarker(new r().position(cluster.getPosition()).title(String.valueOf(cluster.c()))));
			} else {
				for (T item : cluster.getItems()) {
					final r options = new r().position(item.getPosition()).title(item.getTitle()).snippet(item.Y1());
					N(item, options);
					markers.add(map.addMarker(options));
				}
			}
		}
	}

	public void clear() {
		for (q marker : markers) {
			marker.remove();
		}
		markers.clear();
	}
}
