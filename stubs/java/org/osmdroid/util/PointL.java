// Stand-in for osmdroid's PointL (org.osmdroid.util.PointL): a point with long coordinates, used for map pixels.
package org.osmdroid.util;

public class PointL {

	public long x;
	public long y;

	public PointL(long x, long y) {
		this.x = x;
		this.y = y;
	}
}
