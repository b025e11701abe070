// Stand-in for Google Maps' BitmapDescriptor: the bitmap a marker is drawn with.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class a_2 {
	final Bitmap bitmap;

	a_2(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
