// Stand-in for osmdroid's configuration singleton (shrunk d.b.e.a_2), with only the members MapPanel calls.
// The stand-in map loads no tiles, so the configuration only keeps the preferences it was loaded from.
package d.b.e;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {

	private static final a_2 instance = new a_2();

	private SharedPreferences preferences;

	public static a_2 a() {
		return instance;
	}

	/** Loads the configuration from the given preferences. */
	public void Z(Context context, SharedPreferences p_preferences) {
		preferences = p_preferences;
	}
}
