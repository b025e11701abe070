/*
 * Builds a map screen with a title, a page-loader row and an osmdroid map with a clickable
 * OpenStreetMap attribution in the corner. showPlace sets the title, center and zoom, binds the
 * loader, then requests points of interest. When they arrive, each becomes a marker with a
 * composed or default pin, the map animates to their centroid and an event is logged. Clicking a
 * marker opens the single info bubble, which is closed on each new load, pause or initialize.
 * initialize probes the tile server on a background thread and reports the result to
 * SupportedActions on the UI thread.
 */
package hu.calneno.almadiapp.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppInfo;
import app.util.BitmapUtils;
import app.util.Callback;
import app.util.DisplayUtils;
import app.util.HttpClient;
import app.util.Logger;
import app.util.StringUtils;
import app.xml.XmlElement;
import app.xml.XmlValues;

import com.google.android.gms.maps.model.LatLng;

import hu.calneno.almadiapp.Localization;
import hu.calneno.almadiapp.MessageOverlay;
import hu.calneno.almadiapp.action.SupportedActions;
import hu.calneno.almadiapp.content.TitledScreen;
import hu.calneno.almadiapp.net.LogEventHandler;
import hu.calneno.almadiapp.net.PointsOfInterestHandler;
import hu.calneno.almadiapp.net.PointsOfInterestHandler.PointsOfInterestListener;

import java.util.Map;
import java.util.Vector;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public final class MapPanel extends TitledScreen {

	// ----- constants -------------------------------------------------------------------------------------------------

	private static final Logger.ClassLogger logger = Logger.createLogger(MapPanel.class, 109521772);

	// ----- fields ----------------------------------------------------------------------------------------------------

	private final Context context;
	/**
	 * Built once in the constructor and handed out by createContent.
	 */
	private final View rootView;
	private final TextView titleView;
	private final OnlineTileSourceBase tileSource = TileSourceFactory.MAPNIK;
	private final MapView mapView;
	private final SpinnerView pageLoader = new SpinnerView();
	/**
	 * Last level passed to setZoom. The loader callback reuses it for category reloads.
	 */
	private int zoom;
	/**
	 * False until the background probe of the tile server returns no error. It is reset to false
	 * at the start of each probe.
	 */
	private boolean ready = false;
	/**
	 * Holds at most one open info window, or null when none is open. dismissBubble closes it and
	 * clears the slot.
	 */
	private final InfoWindow[] infoBubble = new InfoWindow[] { null };

	// ----- constructors ----------------------------------------------------------------------------------------------

	public MapPanel(Context context) {
		super(context);
		this.context = context;
		final LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(context);
		contentView.addView(wrapCentered(titleView));

		contentView.addView(pageLoader.createView(createResultCallback()));

		final RelativeLayout mapWrapperView = new RelativeLayout(context);

		final Context appContext = context.getApplicationContext();
		// osmdroid settings are loaded from the default shared preferences before the MapView
		// below is created, so the map starts with them.
		Configuration.getInstance().load(appContext, PreferenceManager.getDefaultSharedPreferences(appContext));

		mapView = new MapView(context);
		mapView.setTileSource(tileSource);
		mapView.setMultiTouchControls(true);
		mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT);

		final IMapController mapController = mapView.getController();

		// setZoom reads mapView, so this call must stay after the MapView is built. It sets both
		// the zoom field and the map to 16.
		setZoom(16);
		mapController.setCenter(new GeoPoint(MapCenter.DEFAULT_LAT, MapCenter.DEFAULT_LON));

		mapWrapperView.addView(mapView);

		// The params are read only after addView, because the RelativeLayout supplies
		// RelativeLayout.LayoutParams when the view is added. Earlier, the cast would have nothing
		// to work on.
		final RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
		mapLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		mapLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		mapLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		final TextView attributionText = new TextView(context);
		attributionText.setBackgroundColor(Color.WHITE);
		attributionText.setTextColor(Color.BLACK);
		attributionText.setText(Html.fromHtml("© <A href=\"https://www.openstreetmap.org/copyright/en\">OpenStreetMap</a> contributors"));
		final int padding = (int) DisplayUtils.dpToPx(3.33f);
		attributionText.setPadding(padding, padding, padding, padding);
		// The attribution is added after the map so it draws over it. The rules below pin it to
		// the bottom-right corner.
		mapWrapperView.addView(attributionText);

		final RelativeLayout.LayoutParams attributionLayoutParams = (RelativeLayout.LayoutParams) attributionText.getLayoutParams();
		attributionLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		attributionLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		attributionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		attributionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		attributionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppInfo.openUrl(v.getContext(), "https://www.openstreetmap.org/copyright/en");
			}
		});

		contentView.addView(mapWrapperView);
		rootView = contentView;
	}

	// ----- overridden methods ----------------------------------------------------------------------------------------

	@Override
	protected View createContent() {
		return rootView;
	}

	// ----- methods ---------------------------------------------------------------------------------------------------

	private void checkTileServer(final OnlineTileSourceBase tls) {
		// Cleared first so that isReady reports false while the probe is still running.
		ready = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Builds the URL of tile index 0 as a sample. ready becomes true only when
				// checkUrl returns null.
				final String p_longUrl = tls.getTileURLString(0L);
				final String error = HttpClient.checkUrl(p_longUrl);
				ready = error == null;
				// The result is handed to SupportedActions on the current activity's UI thread.
				AppInfo.getCurrentActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SupportedActions.getInstance().setOpenStreetMapSupported(ready);
					}
				});
			}
		}).start();
	}

	private void dismissBubble() {
		if (infoBubble[0] != null) {
			infoBubble[0].close();
			infoBubble[0] = null;
		}
	}

	private Callback createResultCallback() {
		return new Callback() {

			@Override
			public void onChanged(Object sender, Object value) {
				// value carries the category string. Page ids are dropped, so this reload
				// queries by category only and uses the last zoom stored by setZoom.
				String pageIds = null;
				String category = (String) value;
				showPointsOfInterest(pageIds, category, zoom);
				dismissBubble();
			}
		};
	}

	private void showPointsOfInterest(final String pageIds, final String category, float zoom) {

		// Previous markers are removed before the request, so the map stays empty if the load
		// fails or returns nothing.
		mapView.getOverlays().clear();

		final Marker.OnMarkerClickListener p_listener = new Marker.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker p_marker, MapView p_mapView) {
				showBubble(p_marker);
				return false;
			}
		};

		// One factory and one default pin per load, shared by every marker built from this
		// response.
		final PinIconFactory pinFactory = new PinIconFactory();
		final Bitmap pinBitmap = BitmapUtils.loadBitmap("pin_128.png");
		final Drawable defaultPin = new BitmapDrawable(context.getResources(), pinBitmap);

		new PointsOfInterestHandler(new PointsOfInterestListener() {

			@Override
			public void onPointsOfInterestLoaded(Vector<XmlElement> pois) {
				// An empty list adds nothing, leaves the map where it is and logs no event.
				if (pois.isEmpty()) {
					return;
				}
				final d.b.d.a.b_2 itemizedOverlay = new d.b.d.a.b_2(context);
				itemizedOverlay.M = 1.0f;
				itemizedOverlay.Y(true);
				for (XmlElement poi : pois) {
					double p_lat = XmlValues.getDouble(poi, "GpsLat");
					double p_lon = XmlValues.getDouble(poi, "GpsLon");
					final String title = XmlValues.getValue(poi, "Title");

					final Marker marker = new Marker(mapView, context);
					marker.setTitle(title);
					final GeoPoint point = new GeoPoint(p_lat, p_lon);
					marker.setPosition(point);

					// Null when the POI has no cached page or category icon. The default pin is
					// used then.
					final Bitmap pin = pinFactory.createPinBitmap(poi);
					if (pin == null) {
						marker.setIcon(defaultPin);
					} else {
						marker.setIcon(new BitmapDrawable(context.getResources(), pin));
					}

					// Anchor (0.5, 1) puts the bottom center of the icon on the coordinate, so the
					// pin's tip marks the spot.
					final float anchorX = .5f;
					final float anchorY = 1f;
					marker.setAnchor(anchorX, anchorY);
					// The XML element rides on the marker so showBubble can build the bubble from
					// it.
					marker.setRelatedObject(poi);
					marker.setOnMarkerClickListener(p_listener);

					itemizedOverlay.H(marker);
				}
				// The map animates to whatever point MapCenter.centroidOf derives from the loaded
				// list.
				final LatLng center = MapCenter.centroidOf(pois);
				final GeoPoint geoPoint = new GeoPoint(center.latitude, center.longitude);
				mapView.getController().animateTo(geoPoint);
				itemizedOverlay.J(mapView);
				mapView.getOverlays().add(itemizedOverlay);
				mapView.invalidate();

				// Logs pageIds when they are non-blank, otherwise the category. Category-only
				// reloads from the loader therefore log the category.
				new LogEventHandler().logEvent("open_street_map", StringUtils.isBlank(pageIds) ? category : pageIds);
			}

			@Override
			public void onError(String error, String data) {
				// Failures are logged with both arguments, and the user gets an error message with
				// only an OK button whose callback does nothing.
				Logger.logError(logger, "GetPointsOfInterestHandler(" + pageIds + ", " + category + ").onFailed: " + error + ", " + data);
				final String title = Localization.getText("error");
				final String message = Localization.getText("unable_to_load_points_of_interest");
				final String option = null;
				final String cancel = Localization.getText("ok");
				final boolean isError = true;
				final Callback callback = new Callback() {

					@Override
					public void onChanged(Object sender, Object value) {
					}
				};
				MessageOverlay.getInstance().showMessage(title, message, option, cancel, isError, callback);
			}
		}).loadPointsOfInterest(pageIds, category);
	}

	/**
	 * Keeps the zoom field in step with the map so later loader reloads can read it.
	 */
	private void setZoom(int p_zoom) {
		zoom = p_zoom;
		mapView.getController().setZoom(p_zoom);
	}

	private void showBubble(Marker p_marker) {
		// Closing any earlier bubble first keeps at most one open.
		dismissBubble();
		final Callback listener = new Callback() {

			@Override
			public void onChanged(Object sender, Object value) {
				if (value == "EVENT_CLOSE") {
					dismissBubble();
				}
			}
		};
		// The element was attached by showPointsOfInterest through setRelatedObject.
		final XmlElement model = (XmlElement) p_marker.getRelatedObject();
		final MarkerBubble v_mb = new MarkerBubble(model);
		final View bubbleView = v_mb.createView(context, true, true, true, listener);
		infoBubble[0] = new InfoWindow(bubbleView, mapView) {

			@Override
			public void onClose() {
			}

			@Override
			public void onOpen(Object obj) {
			}
		};
		// Opens at the marker position shifted -29.33 dp vertically, converted to pixels. The map
		// then pans to the marker.
		infoBubble[0].open(model, p_marker.getPosition(), 0, (int) DisplayUtils.dpToPx(-29.33f));
		mapView.getController().animateTo(p_marker.getPosition());
	}

	// ----- public methods --------------------------------------------------------------------------------------------

	public void initialize() {
		// Starts a fresh tile-server probe and closes any leftover bubble.
		checkTileServer(tileSource);
		dismissBubble();
	}

	public void showPlace(final Map<String, Object> p_args) {
		dismissBubble();
		String v_title = (String) p_args.get("title");
		v_title = StringUtils.nullToEmpty(v_title);
		titleView.setText(v_title);
		// A missing or unparsable lat or lon falls back to the MapCenter defaults, and zoom falls
		// back to 16. For example, zoom "abc" gives 16.
		final double latitude = StringUtils.parseDoubleOr((String) p_args.get("lat"), MapCenter.DEFAULT_LAT);
		final double longitude = StringUtils.parseDoubleOr((String) p_args.get("lon"), MapCenter.DEFAULT_LON);
		final int zoom = StringUtils.parseIntOr((String) p_args.get("zoom"), 16);
		final String pageIds = (String) p_args.get("pageIds");
		final String category = (String) p_args.get("category");
		final IMapController mapController = mapView.getController();
		setZoom(zoom);
		mapController.setCenter(new GeoPoint(latitude, longitude));

		// The loader is bound to the same pageIds and category before the first load, so its later
		// callbacks refer to this place.
		pageLoader.bind(pageIds, category);
		showPointsOfInterest(pageIds, category, zoom);
	}

	public boolean isReady() {
		return ready;
	}

	public void pause() {
		// Lifecycle calls are forwarded to the MapView. Pausing also closes any open bubble.
		mapView.onPause();
		dismissBubble();
	}

	public void resume() {
		mapView.onResume();
	}

}
