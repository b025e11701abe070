// Stand-in for osmdroid's math helper (org.osmdroid.util.MyMath), with the one member geo.path.ScaleUtils calls.
package org.osmdroid.util;

public class MyMath {

	/** The largest int not above the value. */
	public static int floorToInt(double value) {
		return (int) Math.floor(value);
	}
}
