// Stand-in for osmdroid's configuration singleton (org.osmdroid.config.Configuration), with only the members MapPanel
// calls (the real getInstance() returns the IConfigurationProvider that has load).
// The stand-in map loads no tiles, so the configuration only keeps the preferences it was loaded from.
package org.osmdroid.config;

import android.content.Context;
import android.content.SharedPreferences;

public class Configuration {

	private static final Configuration instance = new Configuration();

	private SharedPreferences preferences;

	public static Configuration getInstance() {
		return instance;
	}

	/** Loads the configuration from the given preferences. */
	public void load(Context context, SharedPreferences p_preferences) {
		preferences = p_preferences;
	}
}
