// Stand-in for osmdroid's zoom buttons controller (shrunk d.b.j.a_2), with the members MapPanel calls. The stand-in
// map shows no zoom buttons; it keeps the visibility it was given.
package d.b.j;

public class a_2 {

	public enum f {
		SHOW_AND_FADEOUT
	}

	private f visibility;

	/** Sets when the zoom buttons show. */
	public void u(f p_visibility) {
		visibility = p_visibility;
	}
}
