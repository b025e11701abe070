// Stand-in for Google Maps' MapsInitializer: the stand-in renderer has no library to load, so a does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class g {
	private g() {
	}

	public static void a(Context context) {
	}
}
