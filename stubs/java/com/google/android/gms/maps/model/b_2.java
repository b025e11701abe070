// Stand-in for Google Maps' BitmapDescriptorFactory: d wraps a bitmap as a marker icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class b_2 {
	private b_2() {
	}

	public static a_2 d(Bitmap bitmap) {
		return new a_2(bitmap);
	}
}
