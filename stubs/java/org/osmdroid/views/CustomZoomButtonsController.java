// Stand-in for osmdroid's zoom buttons controller (org.osmdroid.views.CustomZoomButtonsController), with the members
// MapPanel calls. The stand-in map shows no zoom buttons; it keeps the visibility it was given.
package org.osmdroid.views;

public class CustomZoomButtonsController {

	public enum Visibility {
		/**
		 * Only SHOW_AND_FADEOUT exists here; osmdroid's enum also has ALWAYS and NEVER.
		 */
		SHOW_AND_FADEOUT
	}

	private Visibility visibility;

	/** Sets when the zoom buttons show. */
	public void setVisibility(Visibility p_visibility) {
		visibility = p_visibility;
	}
}
