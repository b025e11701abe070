// Stand-in for Google Maps' MarkerOptions: position, title, snippet and icon (v) of a marker to add.
package com.google.android.gms.maps.model;

public final class r {
	LatLng position = new LatLng(0, 0);
	String title;
	String snippet;
	a_2 icon;

	public r position(LatLng position) {
		this.position = position;
		return this;
	}

	public r title(String title) {
		this.title = title;
		return this;
	}

	public r snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public r v(a_2 icon) {
		this.icon = icon;
		return this;
	}
}
