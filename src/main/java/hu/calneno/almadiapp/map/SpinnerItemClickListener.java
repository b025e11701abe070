package hu.calneno.almadiapp.map;

import android.view.View;

import app.util.AppInfo;
import app.util.DisplayUtils;

// Első kattintásra kinyitja a spinnert, másodikra kiválaszt és késleltetve bezárja
class SpinnerItemClickListener  implements View.OnClickListener {
	final SpinnerItemAdapter adapter;
	final int position;
	SpinnerItemClickListener(SpinnerItemAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	/**
	 * The expanded flag lives on the adapter, so it is shared by all rows: a click while closed,
	 * or on the closed spinner's own row, opens the dropdown; a click on a dropdown row selects
	 * that row and closes it.
	 */
	public void onClick(View v) {
		// Kinyitás
		if (!adapter.expanded || v.getParent() == adapter.spinner) {
			adapter.expanded = true;
			adapter.spinner.performClick();
		}
		// Bezárás
		else {
			adapter.expanded = false;
			// Fires the Spinner's selection listener only when the position changes.
			adapter.spinner.setSelection(position);
			// Késleltetve zárjuk be
			DisplayUtils.runDelayed(AppInfo.getCurrentActivity(), new SpinnerCloseTask(this), 333L);
		}
		
	}
    
}
