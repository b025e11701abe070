// Stand-in for Google Maps' GoogleMap, drawn by the plain map view f: it keeps the camera, the markers (each shown
// as a labelled view), the info window of the tapped marker (built by the adapter B, clicks reported to R) and the
// listener K that hears of camera moves.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.p;
import com.google.android.gms.maps.model.q;
import com.google.android.gms.maps.model.r;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class c_2 {
	/** Info-window adapter: a builds the whole window, e only its contents (framed by the map); null from both shows none. */
	public interface b_2 {
		View a(q marker);

		View e(q marker);
	}

	/** Info-window click listener. */
	public interface k {
		void d(q marker);
	}

	/** Hears that the camera has stopped after a move. */
	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	private final f view;
	private final UiSettings uiSettings = new UiSettings();
	private final Map<q, View> markers = new LinkedHashMap<>();
	private CameraPosition camera = new CameraPosition.a_2().b();
	private int mapType = 1;
	private JSONArray style;
	private b_2 infoWindowAdapter;
	private k infoWindowClickListener;
	private OnCameraIdleListener cameraIdleListener;
	private q infoMarker;
	private View infoWindow;

	c_2(f view) {
		this.view = view;
	}

	public CameraPosition k() {
		return camera;
	}

	/** Animated move; the stand-in jumps straight to the end. */
	public void g(CameraUpdate update) {
		w(update);
	}

	public void w(CameraUpdate update) {
		camera = update.position;
		view.requestLayout();
		// In this stub the idle listener runs inside the move itself, while Google Maps calls it
		// later, once the camera has settled.
		if (cameraIdleListener != null) {
			cameraIdleListener.onCameraIdle();
		}
	}

	public UiSettings r() {
		return uiSettings;
	}

	public void F(int type) {
		// This stub only stores the type and draws the same plain background for every type.
		mapType = type;
	}

	/** Keeps the style when it is a JSON array of rules; false when it does not parse. */
	public boolean E(p options) {
		try {
			// This stub only keeps the parsed rules and restyles nothing.
			style = new JSONArray(options.json);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	public void B(b_2 adapter) {
		infoWindowAdapter = adapter;
	}

	public void R(k listener) {
		infoWindowClickListener = listener;
	}

	public void K(OnCameraIdleListener listener) {
		cameraIdleListener = listener;
	}

	public q addMarker(r options) {
		final q marker = new q(this, options);
		final TextView label = new TextView(view.getContext());
		label.setText(marker.g());
		label.setTextColor(Color.BLACK);
		label.setBackgroundColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		if (marker.getIcon() != null) {
			label.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(view.getResources(), marker.getIcon()), null, null);
		}
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoWindow(marker);
			}
		});
		markers.put(marker, label);
		view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	public void removeMarker(q marker) {
		hideInfoWindow(marker);
		final View label = markers.remove(marker);
		if (label != null) {
			view.removeView(label);
		}
	}

	/** Builds the marker's info window with the adapter and shows it above the marker. */
	public void showInfoWindow(final q marker) {
		hideInfoWindow(infoMarker);
		// With no adapter this stub opens no window, whereas Google Maps falls back to its default
		// window showing the marker's title and snippet.
		if (infoWindowAdapter == null || !markers.containsKey(marker)) {
			return;
		}
		final FrameLayout frame = new FrameLayout(view.getContext());
		View content = infoWindowAdapter.a(marker);
		if (content == null) {
			content = infoWindowAdapter.e(marker);
			if (content == null) {
				return;
			}
			frame.setBackgroundColor(Color.WHITE);
			final int pad = (int) (8 * view.getResources().getDisplayMetrics().density);
			frame.setPadding(pad, pad, pad, pad);
		}
		frame.addView(content);
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.d(marker);
				}
			}
		});
		infoMarker = marker;
		infoWindow = frame;
		view.addView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow(q marker) {
		if (infoWindow != null && infoMarker == marker) {
			view.removeView(infoWindow);
			infoWindow = null;
			infoMarker = null;
		}
	}

	/** Builds the info window anew when it is open on this marker. */
	public void refreshInfoWindow(q marker) {
		if (infoWindow != null && infoMarker == marker) {
			showInfoWindow(marker);
		}
	}

	void hideInfoWindow() {
		hideInfoWindow(infoMarker);
	}

	void clear() {
		for (q marker : new ArrayList<>(markers.keySet())) {
			removeMarker(marker);
		}
	}

	/** Puts each marker's label with its bottom centre on its position, and the info window above its marker. */
	void layoutViews(int width, int height) {
		final double scale = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.q);
		final double cx = worldX(camera.target.longitude);
		final double cy = worldY(camera.target.latitude);
		for (Map.Entry<q, View> entry : markers.entrySet()) {
			final LatLng position = entry.getKey().getPosition();
			final int x = (int) Math.round(width / 2.0 + (worldX(position.longitude) - cx) * scale);
			final int y = (int) Math.round(height / 2.0 + (worldY(position.latitude) - cy) * scale);
			final View label = entry.getValue();
			final int w = label.getMeasuredWidth();
			label.layout(x - w / 2, y - label.getMeasuredHeight(), x - w / 2 + w, y);
			if (infoWindow != null && entry.getKey() == infoMarker) {
				final int iw = infoWindow.getMeasuredWidth();
				final int top = label.getTop() - infoWindow.getMeasuredHeight();
				infoWindow.layout(x - iw / 2, top, x - iw / 2 + iw, label.getTop());
			}
		}
	}

	/** Web Mercator: x of a longitude in the world square of side 1. */
	public static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Web Mercator: y of a latitude in the world square of side 1 (0 at the north edge). */
	public static double worldY(double latitude) {
		final double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
