/*
 * Builds a dialog-mode Spinner over MenuList's names once, inside a vertical container with a
 * separator, and reports user selections as MenuList ids through a Callback. The selected field is
 * shared with SpinnerItemAdapter, which bolds that row, and with the selection listener, which
 * uses it to drop repeated positions. createView must run before bind.
 */
package hu.calneno.almadiapp.map;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import app.util.AppInfo;
import app.util.Callback;
import app.util.Logger;
import app.util.StringUtils;

import hu.calneno.almadiapp.ViewStyles;
import hu.calneno.almadiapp.model.MenuList;

import java.util.List;

public final class SpinnerView {
	final static Logger.ClassLogger log = Logger.createLogger(SpinnerView.class,183370176);
	private Spinner spinner;
	private View container;
	int selected=0;
	protected SpinnerView(){}
	
	private AdapterView.OnItemSelectedListener createListener(final Callback listener) {
		return new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int newPosition,long id) {
				// bind sets selected before it calls setSelection, so its programmatic selection
				// arrives here as an equal position and fires no callback.
				if(newPosition==selected){return;}
				selected=newPosition;
				String itemId = MenuList.getInstance().getId(newPosition);
				listener.onChanged(this, itemId);
			}};
	}
	private SpinnerAdapter createAdapter(final Spinner spinner) {
		Context context = AppInfo.getAppContext();
		List names = MenuList.getInstance().getNames();
		// Hagyományos spinner alapok adjuk át, azokhoz finomhangoljuk!
		return new SpinnerItemAdapter(this,
				context,
				android.R.layout.simple_spinner_item,
				names,
				context,
				names,
				spinner);
	}
	protected View createView(final Callback listener) {
		// Built only on the first call; later calls return the same container and ignore the
		// listener they pass.
		if(container==null) {
			
			Context context = AppInfo.getAppContext();
			LinearLayout container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);

			spinner = new Spinner(context,null, android.R.style.Widget_Spinner,Spinner.MODE_DIALOG);
			spinner.setAdapter(createAdapter(spinner));
			spinner.setOnItemSelectedListener(createListener(listener));
			
			container.addView(spinner);
			ViewStyles.addSeparator(container, 0xFF666666);
			
			this.container = container;
		}
		return container;
	}
	/**
	 * Needs createView first, since container and spinner are set there. The spinner shows only
	 * when pageIds is empty.
	 */
	protected void bind(String pageIds, String initialSelection) {
		container.setVisibility((StringUtils.isEmpty(pageIds))?View.VISIBLE:View.GONE);
		this.selected = 0;
		if(!StringUtils.isEmpty(initialSelection)) {
			int index = MenuList.getInstance().indexOfId(initialSelection);
			// The check index > 0 means that a missing id (-1) and the first item both leave the
			// selection at 0.
			if(index>0) {selected=index;}
		}
		spinner.setSelection(selected);
	}
}
