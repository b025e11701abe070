// Stand-in for Google Maps' MapStyleOptions: the JSON text of a map style read from a raw resource.
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class p {
	public final String json;

	private p(String json) {
		this.json = json;
	}

	/** Reads the raw resource; a missing one throws Resources.NotFoundException. */
	public static p g(Context context, int resId) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = context.getResources().openRawResource(resId)) {
			final byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to read resource " + resId, e);
		}
		return new p(new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
	}
}
