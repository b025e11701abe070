// Stand-in for osmdroid's PointL (shrunk d.b.i.d0): a point with long coordinates, used for map pixels.
package d.b.i;

public class d0 {

	public long a;
	public long b;

	public d0(long a, long b) {
		this.a = a;
		this.b = b;
	}
}
