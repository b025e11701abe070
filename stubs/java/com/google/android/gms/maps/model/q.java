// Stand-in for Google Maps' Marker: g is its title, i hides its info window, B draws the open info window anew.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.maps.c_2;

public final class q {
	private final c_2 map;
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final Bitmap icon;

	public q(c_2 map, r options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.icon = options.icon == null ? null : options.icon.bitmap;
	}

	public String g() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void i() {
		map.hideInfoWindow(this);
	}

	public void B() {
		map.refreshInfoWindow(this);
	}

	public void remove() {
		map.removeMarker(this);
	}
}
