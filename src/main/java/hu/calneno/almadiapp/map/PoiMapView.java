/*
 * Shows points of interest on a Google map screen, with a title, a category filter panel and the
 * map view stacked vertically. tryInitialize must run first: it checks Play services, prepares the
 * map view and registers a map-ready callback. That callback runs setupMap, which stores map and
 * creates clusterManager. bindParams and filter changes use both fields, so they need setupMap to
 * have run, which isReady reports. loadPointsOfInterest adds loaded places to clusterManager and
 * to pointsById under their title, and the pop-up builder and the click listener use that lookup.
 * Lifecycle methods forward to the map view while it exists.
 */
package hu.calneno.almadiapp.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppInfo;
import app.util.BitmapUtils;
import app.util.Callback;
import app.util.DownloadCache;
import app.util.Logger;
import app.util.StringUtils;

import app.xml.XmlElement;
import app.xml.XmlValues;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.p;
import com.google.android.gms.maps.model.q;
import com.google.android.gms.maps.model.r;

import hu.calneno.almadiapp.Localization;
import hu.calneno.almadiapp.MessageOverlay;
import hu.calneno.almadiapp.R;
import hu.calneno.almadiapp.action.SupportedActions;
import hu.calneno.almadiapp.content.TitledScreen;
import hu.calneno.almadiapp.net.LogEventHandler;
import hu.calneno.almadiapp.net.PointsOfInterestHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Map screen showing the points of interest as clustered markers.
 */
public final class PoiMapView extends TitledScreen {
	private final static Logger.ClassLogger log = Logger.createLogger(PoiMapView.class, 1109267464);

	/**
	 * Stays null until setupMap runs. reloadMarkers and loadPointsOfInterest dereference it.
	 */
	private b.a.g.a.g.c_2<PoiItem> clusterManager;
	/**
	 * loadPointsOfInterest stores places under their Title, and bubbleFor looks them up by
	 * marker.g(), so these keys must match. A later place with the same title replaces the earlier
	 * one. reloadMarkers empties the map.
	 */
	private final Map<String, XmlElement> pointsById = new HashMap<>();
	private final SpinnerView filterPanel = new SpinnerView();
	/**
	 * Set only in setupMap. isReady treats null as not ready.
	 */
	private com.google.android.gms.maps.c_2 map;
	/**
	 * tryInitialize sets this to null when initialization fails. The null checks in the lifecycle
	 * methods cover that case.
	 */
	private com.google.android.gms.maps.f mapView;
	private final Context context;

	private final View root;
	private final TextView titleView;

	/**
	 * The map view is created here, but it is not initialized until tryInitialize runs. The layout
	 * puts the title above the filter panel and the filter panel above the map.
	 */
	public PoiMapView(Context context) {
		super(context);

		this.context = context;
		mapView = new com.google.android.gms.maps.f(context);
		if (Logger.isDebug()) {
			Logger.debug(log, "getMapAsync ...");
		}

		LinearLayout v = new LinearLayout(context);
		v.setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(context);
		v.addView(wrapCentered(titleView));
		v.addView(filterPanel.createView(createSearchListener()));
		v.addView(mapView);
		root = v;
	}

	/** animates the map camera */
	private void animateCameraTo(double lat, double lon, float zoom) {
		animateCamera(new LatLng(lat, lon), zoom);
	}

	private void animateCamera(LatLng latLng, float zoom) {
		CameraPosition camera = new CameraPosition.a_2()
			.c(latLng)
			.e(zoom)
			.b();
		map.g(com.google.android.gms.maps.b_2.a(camera));
	}

	/**
	 * Empties pointsById and installs the empty renderer until a new load completes.
	 * loadPointsOfInterest then switches back to the POI renderer.
	 */
	private void reloadMarkers() {
		clusterManager.h();
		clusterManager.i();
		pointsById.clear();
		clusterManager.v(createEmptyRenderer(context, map, clusterManager));
	}

	private b.a.g.a.g.e.b_2<PoiItem> createPoiRenderer(Context context, com.google.android.gms.maps.c_2 map, b.a.g.a.g.c_2<PoiItem> clusterManager) {
		final PinIconFactory iconFactory = new PinIconFactory();

		return new b.a.g.a.g.e.b_2<PoiItem>(context, map, clusterManager) {
			// The page icon is preferred, but only when it is already cached. Otherwise the cached
			// category icon is used, and null when neither is cached.
			private String pickIcon(PoiItem item) {
				if (isCached(item.pageIcon)) {
					return item.pageIcon;
				} else if (isCached(item.categoryIcon)) {
					return item.categoryIcon;
				} else {
					return null;
				}
			}

			// A blank URL counts as not cached, so DownloadCache is never asked about it.
			private boolean isCached(String url) {
				if (StringUtils.isBlank(url)) {
					return false;
				} else {
					return DownloadCache.getInstance().isCached(url);
				}
			}

			@Override
			protected boolean S(b.a.g.a.g.a_2 cluster) {
				return cluster.c() > 2;
			}

			// When PinIconFactory returns null, the options are left untouched.
			@Override
			protected void N(PoiItem item, r options) {
				final Bitmap b = iconFactory.createPinBitmap(item.place);
				if (b != null) {
					options.v(com.google.android.gms.maps.model.b_2.d(b));
				}
			}
		};
	}

	/**
	 * Every item gets the same icon, built from empty.png once per renderer instance, and S always
	 * returns false.
	 */
	private b.a.g.a.g.e.b_2<PoiItem> createEmptyRenderer(Context context, com.google.android.gms.maps.c_2 map, b.a.g.a.g.c_2<PoiItem> clusterManager) {
		return new b.a.g.a.g.e.b_2<PoiItem>(context, map, clusterManager) {
			final Bitmap emptyBitmap = BitmapUtils.loadBitmap("empty.png");
			final com.google.android.gms.maps.model.a_2 emptyIcon = com.google.android.gms.maps.model.b_2.d(emptyBitmap);

			@Override
			protected void N(PoiItem item, r options) {
				options.v(emptyIcon);
			}

			@Override
			protected boolean S(b.a.g.a.g.a_2 cluster) {
				return false;
			}
		};
	}

	/**
	 * Returns null for markers whose key is not in pointsById. Both the pop-up builder and the
	 * click listener then do nothing.
	 */
	private MarkerBubble bubbleFor(q marker) {
		final XmlElement place = pointsById.get(marker.g());
		if (place == null) {
			return null;
		} else {
			return new MarkerBubble(place);
		}
	}

	private Callback createSearchListener() {
		return new Callback() {
			@Override
			public void onChanged(Object sender, Object value) {
				// The filter panel's value is cast to String. The reload passes null pageIds, so
				// only the category filters the new load.
				final String category = (String) value;
				reloadMarkers();

				PoiMapView.this.loadPointsOfInterest(null, category, map.k().q);
			}
		};
	}

	/**
	 * Any exception from mapView.b(null) is logged and reported as false, which makes
	 * tryInitialize detach the map view.
	 */
	private boolean initMapView(com.google.android.gms.maps.f mapView) {
		try {
			mapView.b(null);
			return true;
		} catch (Exception e) {
			Logger.logException(log, "mapView.onCreate failed", e);
		}
		return false;
	}

	// -1: not checked yet, 1: available, 0: not available
	private static int playServicesState = -1;

	/**
	 * The result is kept in a static field, so the check runs once per process and every instance
	 * reuses it. Catching Throwable means errors, and not only exceptions, mark the services as
	 * unavailable.
	 */
	private boolean isPlayServicesAvailable(Context context) {
		if (playServicesState != -1) {
			return playServicesState == 1;
		}

		try {
			b.a.d.a.e.g.v().j(context);
			playServicesState = 1;
		} catch (Throwable ex) {
			Logger.logException(log, "isGooglePlayServicesAvailable", ex);
			playServicesState = 0;
		}

		return playServicesState == 1;
	}

	/**
	 * The request completes through the listener. On success, each place is added to
	 * clusterManager and pointsById, the camera moves to MapCenter.centroidOf(places) at the given
	 * zoom, the POI renderer is installed and an open_map_view event is logged. On error, the
	 * error is logged and a message with a no-op callback is shown.
	 */
	private void loadPointsOfInterest(final String pageIds, final String category, final float zoom) {
		PointsOfInterestHandler poiHandler = new PointsOfInterestHandler(new PointsOfInterestHandler.PointsOfInterestListener() {
			@Override
			public void onPointsOfInterestLoaded(Vector<XmlElement> places) {
				for (final XmlElement place : places) {
					final PoiItem item = new PoiItem(place);
					clusterManager.f(item);
					pointsById.put(item.title, place);
				}

				// An empty result sends the camera to the default position, because that is what
				// centroidOf returns for an empty list.
				animateCamera(MapCenter.centroidOf(places), zoom);
				clusterManager.v(createPoiRenderer(context, map, clusterManager));
				clusterManager.i();
				// The log filter is pageIds when it is not blank, otherwise category. For example,
				// null pageIds with category "food" logs "food".
				final String filter = StringUtils.isBlank(pageIds) ? category : pageIds;
				new LogEventHandler().logEvent("open_map_view", filter);
			}

			@Override
			public void onError(String shortDescr, String details) {
				Logger.logError(log, "GetPointsOfInterestHandler(" + pageIds + ", " + category + ").onFailed: " + shortDescr + ", " + details);
				MessageOverlay.getInstance().showMessage(
					Localization.getText("error"),
					Localization.getText("unable_to_load_points_of_interest"),
					null,
					Localization.getText("ok"),
					true,
					new Callback() {
						@Override
						public void onChanged(Object sender, Object value) {
						}
					}
				);
			}
		});

		poiHandler.loadPointsOfInterest(pageIds, category);
	}

	private void moveCamera(double lat, double lon, float zoom) {
		CameraPosition camera = new CameraPosition.a_2()
			.c(new LatLng(lat, lon))
			.e(zoom)
			.b();
		map.w(com.google.android.gms.maps.b_2.a(camera));
	}

	/**
	 * Runs from the map-ready callback registered in tryInitialize. After the map settings are
	 * applied, a style is loaded from R.raw.map_style. A style that fails to parse, or is missing,
	 * is only logged and setup continues. The camera starts at the default position with zoom
	 * 14.5. clusterManager is then created with the empty renderer before the map is marked as
	 * supported.
	 */
	private void setupMap(com.google.android.gms.maps.c_2 map) {
		this.map = map;

		map.r().k(true);
		map.r().l(true);
		map.r().n(true);
		map.r().o(true);
		map.r().t(true);
		map.F(1);

		try {
			if (!map.E(p.g(getContext(), R.raw.map_style))) {
				Logger.warn(log, "setMapStyle: Style parsing failed");
			}
		} catch (Resources.NotFoundException e) {
			Logger.logException(log, "setMapStyle: Can't find style", e);
		}

		// Pop-ups are built without a background, close mark or spinner. REFRESH_EVENT from an
		// icon download leads to marker.B(), and CLOSE_EVENT leads to marker.i(). The ==
		// comparison works because MarkerBubble passes its own constants.
		map.B(new com.google.android.gms.maps.c_2.b_2() {
			private View buildInfoView(final q marker) {
				final MarkerBubble mb = bubbleFor(marker);
				if (mb == null) {
					return null;
				}
				final Callback callback = new Callback() {
					@Override
					public void onChanged(Object sender, Object value) {
						if (value == MarkerBubble.CLOSE_EVENT) {
							marker.i();
						} else if (value == MarkerBubble.REFRESH_EVENT) {
							marker.B();
						}
					}
				};
				return mb.createView(context, false, false, false, callback);
			}

			@Override
			public View e(q marker) {
				return buildInfoView(marker);
			}

			@Override
			public View a(q marker) {
				return null;
			}
		});

		// Markers without an entry in pointsById are ignored. The others open their details
		// through openDetails.
		map.R(new com.google.android.gms.maps.c_2.k() {
			@Override
			public void d(q marker) {
				final MarkerBubble mb = bubbleFor(marker);
				if (mb != null) {
					mb.openDetails();
				}
			}
		});
		moveCamera(MapCenter.DEFAULT_LAT, MapCenter.DEFAULT_LON, 14.5f);

		// clusterManager is built with the current activity from AppInfo, not with the context
		// field.
		clusterManager = new b.a.g.a.g.c_2<>(AppInfo.getCurrentActivity(), map);
		clusterManager.v(createEmptyRenderer(context, map, clusterManager));
		map.K(clusterManager);

		SupportedActions.getInstance().setGoogleMapSupported(true);
	}

	/**
	 * Reads title, lat, lon, zoom, pageIds and category from params, and each must be a String or
	 * missing. Any other type throws ClassCastException at its cast. Fallbacks are the MapCenter
	 * defaults and zoom 14.5. reloadMarkers runs first, so this needs setupMap to have run.
	 */
	public void bindParams(final Map<String, Object> params) {
		reloadMarkers();

		final String title = StringUtils.nullToEmpty((String) params.get("title"));
		titleView.setText(title);

		final double lat = StringUtils.parseDoubleOr((String) params.get("lat"), MapCenter.DEFAULT_LAT);
		final double lon = StringUtils.parseDoubleOr((String) params.get("lon"), MapCenter.DEFAULT_LON);
		final float zoom = StringUtils.parseFloatOr((String) params.get("zoom"), 14.5f);

		final String pageIds = (String) params.get("pageIds");
		final String category = (String) params.get("category");

		// The camera moves here to the given position. Once the points arrive,
		// loadPointsOfInterest animates it again to their centroid at the same zoom.
		moveCamera(lat, lon, zoom);
		filterPanel.bind(pageIds, category);

		loadPointsOfInterest(pageIds, category, zoom);
	}

	/**
	 * These lifecycle forwards do nothing after a failed tryInitialize has set mapView to null.
	 */
	public void destroyMap() {
		if (mapView != null) mapView.c();
	}

	public void pauseMap() {
		if (mapView != null) mapView.f();
	}

	public void onLowMemory() {
		if (mapView != null) mapView.e();
	}

	public void stopMap() {
		if (mapView != null) mapView.g();
	}

	public void resumeMap() {
		if (mapView != null) mapView.h();
		else Logger.warn(log, "onResume called but map_view is null");
	}

	public void saveMapState(Bundle outState) {
		if (mapView != null) mapView.i(outState);
	}

	/**
	 * Wraps one place for clustering. Its position, title and icon URLs are read once, in the
	 * constructor, and the title becomes the pointsById key.
	 */
	private class PoiItem implements b.a.g.a.g.b_2 {
		private final LatLng position;
		private final String title;
		private final String categoryIcon, pageIcon;
		private final XmlElement place;

		@Override
		public LatLng getPosition() {
			return position;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public String Y1() {
			return null;
		}


		private PoiItem(final XmlElement place) {
			this.place = place;
			this.title = XmlValues.getValue(place, "Title");
			final double lat = XmlValues.getDouble(place, "GpsLat");
			final double lon = XmlValues.getDouble(place, "GpsLon");
			this.position = new LatLng(lat, lon);

			this.pageIcon = XmlValues.getValue(place, "PageIcon");
			this.categoryIcon = XmlValues.getValue(place, "CategoryIcon");
		}
	}

	@Override
	protected View createContent() {
		return root;
	}

	/**
	 * Map setup only proceeds when Play services are available, and then only if initMapView
	 * succeeds. Success registers the map-ready callback, so setupMap runs later and not before
	 * this method returns.
	 */
	public boolean tryInitialize() {
		boolean isInitialized = isPlayServicesAvailable(context);
		if (isInitialized) {
			com.google.android.gms.maps.g.a(context);
			isInitialized = initMapView(mapView);
		}

		if (Logger.isDebug()) {
			Logger.debug(log, "isSupported: " + isInitialized);
		}
		if (isInitialized) {
			mapView.a(new com.google.android.gms.maps.h() {
				@Override
				public void a(com.google.android.gms.maps.c_2 map) {  // map ready
					setupMap(map);
				}
			});
			return true;
		} else {
			// On failure the map is marked unsupported and the map view is removed from its
			// parent. The parent is the vertical LinearLayout from the constructor, so the
			// ViewManager cast holds.
			SupportedActions.getInstance().setGoogleMapSupported(false);

			if (mapView != null) {
				ViewManager parent = (ViewManager) mapView.getParent();
				parent.removeView(mapView);
				mapView = null;
			}
			return false;
		}
	}

	/**
	 * Becomes true only once setupMap has stored map, and only while mapView was kept.
	 */
	public boolean isReady() {
		return isPlayServicesAvailable(getContext()) && mapView != null && map != null;
	}
}
