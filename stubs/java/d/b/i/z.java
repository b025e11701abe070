// Stand-in for osmdroid's math helper (shrunk d.b.i.z), with the one member geo.path.ScaleUtils calls.
package d.b.i;

public class z {

	/** The largest int not above the value. */
	public static int g(float value) {
		return (int) Math.floor(value);
	}
}
