// Stand-in for Google Maps' UiSettings: the stand-in renderer draws no controls or gestures, so the switches
// k, l, n, o and t are only kept.
package com.google.android.gms.maps;

public final class UiSettings {
	private final boolean[] switches = new boolean[5];

	public void k(boolean on) {
		switches[0] = on;
	}

	public void l(boolean on) {
		switches[1] = on;
	}

	public void n(boolean on) {
		switches[2] = on;
	}

	public void o(boolean on) {
		switches[3] = on;
	}

	public void t(boolean on) {
		switches[4] = on;
	}
}
