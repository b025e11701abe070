// Stand-in for the map-utils clustering library's Cluster: items grouped near one another; c is their count.
package b.a.g.a.g;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class a_2<T extends b_2> {
	final List<T> items = new ArrayList<>();

	public int c() {
		return items.size();
	}

	public List<T> getItems() {
		return items;
	}

	/** The average position of the items. */
	public LatLng getPosition() {
		double lat = 0;
		double lon = 0;
		for (T item : items) {
			lat += item.getPosition().latitude;
			lon += item.getPosition().longitude;
		}
		return new LatLng(lat / items.size(), lon / items.size());
	}
}
