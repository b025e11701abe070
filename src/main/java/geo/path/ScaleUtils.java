package geo.path;

import d.b.i.z;

@Deprecated
public class ScaleUtils {

	/**
	 * Private constructor: this class only exposes static methods.
	 */
	private ScaleUtils() {}

    @Deprecated
	public static int floatToInt(float toBeConverted) {
		// Pure pass-through to z.g with no extra handling.
		return z.g(toBeConverted);
	}

}
