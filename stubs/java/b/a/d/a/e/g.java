// Stand-in for Play services' availability check (GoogleApiAvailability): v is the shared instance, j checks the
// device and throws when Play services are missing. They are present unless `available` is turned off (at start by
// the system property stub.playServices=false).
package b.a.d.a.e;

import android.content.Context;

public final class g {
	private static final g instance = new g();

	/** Whether the device has Play services; on by default. */
	public static boolean available = !"false".equals(System.getProperty("stub.playServices"));

	private g() {
	}

	public static g v() {
		return instance;
	}

	/** 0 when Play services are there. */
	public int j(Context context) {
		if (!available) {
			// This stub throws here, unlike GoogleApiAvailability, which returns a nonzero status
			// code instead.
			throw new IllegalStateException("Google Play services are not available");
		}
		return 0;
	}
}
