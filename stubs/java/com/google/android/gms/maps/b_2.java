// Stand-in for Google Maps' CameraUpdateFactory: a makes an update to the given camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class b_2 {
	private b_2() {
	}

	public static CameraUpdate a(CameraPosition position) {
		return new CameraUpdate(position);
	}
}
