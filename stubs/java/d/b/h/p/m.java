// Stand-in for osmdroid's tile source factory (shrunk d.b.h.p.m): the one tile source MapPanel uses, whose tiles
// the server stand-in serves under its base path, /AlmadiApp/tiles/.
package d.b.h.p;

public class m {

	public static final i c = new i("AlmadiApp/tiles/");
}
