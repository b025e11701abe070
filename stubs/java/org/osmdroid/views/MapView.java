// Stand-in for osmdroid's MapView (org.osmdroid.views.MapView), with the members MapPanel and geo.path call. It draws
// no tiles: the markers of its clusterer overlays and any open info window are child views, placed at their points
// through the Web-Mercator Projection; tapping a marker's view runs the marker's click listener.
package org.osmdroid.views;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import d.b.d.a.b_2;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;

public class MapView extends ViewGroup {

	/** Zoom levels above this would overflow the int rectangle of the projection. */
	private static final int MAX_ZOOM = 22;
	private static final TileSystem tileSystem = new TileSystem();

	private final MapController controller = new MapController(this);
	private final CustomZoomButtonsController zoomController = new CustomZoomButtonsController();
	private final List<View> overlayViews = new ArrayList<View>();
	private final List<b_2> overlays = new ArrayList<b_2>() {

		@Override
		public boolean add(b_2 overlay) {
			super.add(overlay);
			showOverlays();
			return true;
		}

		@Override
		public void clear() {
			super.clear();
			showOverlays();
		}
	};
	private double zoom = 0;
	private GeoPoint center = new GeoPoint(0, 0);

	public MapView(Context context) {
		super(context);
		setBackgroundColor(0xFFEDEAE2);
	}

	public static TileSystem getTileSystem() {
		return tileSystem;
	}

	/** The stand-in draws no tiles; the source's URL is checked by its caller. */
	public void setTileSource(OnlineTileSourceBase tileSource) {
	}

	/** The stand-in has no pinch zoom. */
	public void setMultiTouchControls(boolean enabled) {
	}

	public CustomZoomButtonsController getZoomController() {
		return zoomController;
	}

	public IMapController getController() {
		return controller;
	}

	/**
	 * Holds only clusterer overlays, whereas osmdroid's list takes any Overlay.
	 */
	public List<b_2> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection(zoom, center, getWidth(), getHeight());
	}

	/** Pause: the stand-in loads nothing in the background. */
	public void onPause() {
	}

	/** Resume. */
	public void onResume() {
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
	}

	void setZoomLevel(double p_zoom) {
		final double newZoom = Math.max(0, Math.min(MAX_ZOOM, p_zoom));
		if (newZoom != zoom) {
			zoom = newZoom;
			// Clusters depend on the zoom.
			showOverlays();
		}
		requestLayout();
	}

	/** Replaces the overlays' views, below any info window. */
	private void showOverlays() {
		for (View v : overlayViews) {
			removeView(v);
		}
		overlayViews.clear();
		for (b_2 overlay : overlays) {
			overlay.J(this);
			overlayViews.addAll(overlay.createViews(this));
		}
		for (int n = 0; n < overlayViews.size(); n++) {
			addView(overlayViews.get(n), n);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int n = 0; n < getChildCount(); n++) {
			getChildAt(n).measure(unspecified, unspecified);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final Projection projection = getProjection();
		for (int n = 0; n < getChildCount(); n++) {
			final View child = getChildAt(n);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int w = child.getMeasuredWidth();
			final int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (lp.point != null) {
				final Point p = projection.toPixels(lp.point);
				x = p.x - (int) (lp.anchorU * w) + lp.offsetX;
				y = p.y - (int) (lp.anchorV * h) + lp.offsetY;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(null, 0, 0, 0, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return generateDefaultLayoutParams();
	}

	/**
	 * Places a child at a point: the anchor (0..1 of the child's width and height) lands on the point, moved by the
	 * offset in pixels. Without a point the child sits at the top-left corner.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		final GeoPoint point;
		final float anchorU;
		final float anchorV;
		final int offsetX;
		final int offsetY;

		public LayoutParams(GeoPoint point, float anchorU, float anchorV, int offsetX, int offsetY) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.point = point;
			this.anchorU = anchorU;
			this.anchorV = anchorV;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}
}
