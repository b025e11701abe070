// Stand-in for Google Maps' CameraPosition: the camera's target and zoom (q), made with the builder a_2.
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float q;

	CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.q = zoom;
	}

	/** Builder: c sets the target, e the zoom, b builds. */
	public static final class a_2 {
		/**
		 * This stub defaults the target to 0,0, while Google Maps' builder fails to build when no
		 * target was set.
		 */
		private LatLng target = new LatLng(0, 0);
		private float zoom;

		public a_2 c(LatLng target) {
			this.target = target;
			return this;
		}

		public a_2 e(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public CameraPosition b() {
			return new CameraPosition(target, zoom);
		}
	}
}
