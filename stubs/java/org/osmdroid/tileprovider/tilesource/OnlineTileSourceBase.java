// Stand-in for osmdroid's online tile source (org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase). Its base
// URL is https://HOST/ where HOST is the "host" key of stubs/config.properties (the server stand-in's address); the
// system property stub.server.port, when set, replaces the port.
package org.osmdroid.tileprovider.tilesource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class OnlineTileSourceBase {

	private static final String SETTINGS_FILE = "stubs/config.properties";
	private static final long MASK = (1L << 29) - 1;

	private final String directory;

	OnlineTileSourceBase(String directory) {
		this.directory = directory;
	}

	/**
	 * URL of one tile. The index packs the zoom into its top bits, x into the next 29 bits and y into the lowest 29
	 * bits, so 0 is the single tile of zoom 0.
	 */
	public String getTileURLString(long tileIndex) {
		final long zoom = tileIndex >>> 58;
		final long x = (tileIndex >>> 29) & MASK;
		final long y = tileIndex & MASK;
		// The host is read from the settings file on every call; osmdroid's tile source keeps the
		// base URLs it was constructed with.
		return "https://" + host() + "/" + directory + zoom + "/" + x + "/" + y + ".png";
	}

	private static String host() {
		final Properties settings = new Properties();
		final File file = new File(SETTINGS_FILE);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + SETTINGS_FILE, e);
			}
		}
		String host = settings.getProperty("host", "localhost").trim();
		final String port = System.getProperty("stub.server.port");
		if (port != null && !port.isEmpty()) {
			final int colon = host.indexOf(':');
			host = (colon < 0 ? host : host.substring(0, colon)) + ":" + port;
		}
		return host;
	}
}
