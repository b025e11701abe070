package geo.path;

import org.osmdroid.util.MyMath;

@Deprecated
public class ScaleUtils {

	/**
	 * Private constructor: this class only exposes static methods.
	 */
	private ScaleUtils() {}

    @Deprecated
	public static int floatToInt(float toBeConverted) {
		// Pure pass-through to MyMath.floorToInt with no extra handling.
		return MyMath.floorToInt(toBeConverted);
	}

}
