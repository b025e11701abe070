// Stand-in for Google Maps' MapView: a plain view that shows the map's markers as labelled views at their
// Web Mercator places around the camera target. b/c/f/g/h/i/e are its onCreate, onDestroy, onPause, onStop,
// onResume, onSaveInstanceState and onLowMemory; a hands over the map (getMapAsync).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class f extends FrameLayout {
	private static final String CAMERA_KEY = "com.google.android.gms.maps.f.camera";

	private final c_2 map;

	public f(Context context) {
		super(context);
		map = new c_2(this);
		setBackgroundColor(0xFFE8E4D8);
		// A tap on the map itself closes the open info window.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.hideInfoWindow();
			}
		});
	}

	/** Restores the camera saved by i. */
	public void b(Bundle state) {
		final double[] camera = state == null ? null : state.getDoubleArray(CAMERA_KEY);
		if (camera != null) {
			map.w(new CameraUpdate(new CameraPosition.a_2().c(new LatLng(camera[0], camera[1])).e((float) camera[2]).b()));
		}
	}

	/** The stand-in's map is ready at once, so the callback runs right away. */
	public void a(h callback) {
		callback.a(map);
	}

	public void c() {
		map.clear();
	}

	/** Low memory: the stand-in keeps no tiles or caches to trim. */
	public void e() {
	}

	/** Pause: the stand-in loads and animates nothing, so there is nothing to hold. */
	public void f() {
	}

	/**
	 * Stop and resume do nothing in this stub, while the real MapView stops its rendering in
	 * onStop and restarts it in onResume.
	 */
	public void g() {
	}

	public void h() {
	}

	public void i(Bundle out) {
		final CameraPosition camera = map.k();
		out.putDoubleArray(CAMERA_KEY, new double[] {camera.target.latitude, camera.target.longitude, camera.q});
	}

	/** Takes all the room it is offered, like a map surface, whatever its markers measure. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.layoutViews(right - left, bottom - top);
	}
}
