// Stand-in for osmdroid's GeoPoint (shrunk d.b.i.g): a latitude and longitude in degrees.
package d.b.i;

public class g {

	double latitude;
	double longitude;

	public g(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Latitude in degrees. */
	public double a() {
		return latitude;
	}

	/** Longitude in degrees. */
	public double b() {
		return longitude;
	}
}
