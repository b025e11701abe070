// Stand-in for the map-utils clustering library's ClusterItem: an item with a position, title and snippet (Y1).
package b.a.g.a.g;

import com.google.android.gms.maps.model.LatLng;

public interface b_2 {
	LatLng getPosition();

	String getTitle();

	String Y1();
}
