/*
 * Shows the menu names in a dialog-mode Spinner and builds each row by hand as a horizontal layout
 * of icon, label and arrow. getView and getDropDownView both go through createRowLayout and
 * bindRow, and differ only in whether the arrow shows. Row positions index both items and
 * MenuList, so the two must keep the same order.
 */
package hu.calneno.almadiapp.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.BitmapUtils;
import app.util.DisplayUtils;
import app.util.DownloadCache;
import app.util.Logger;
import app.util.MathUtil;
import app.util.StringUtils;

import hu.calneno.almadiapp.ViewStyles;
import hu.calneno.almadiapp.model.MenuList;

import java.lang.reflect.Method;
import java.util.List;

class SpinnerItemAdapter extends ArrayAdapter<String> {
	final SpinnerView spinnerView;
	final Context context;
	final List items;
	final Spinner spinner;
	final int padding;
	/**
	 * Shared by the click listeners of all rows; false means the next click opens the dropdown.
	 */
	boolean expanded;
	private final  int labelId;
	private final  int iconId;
	private final  int arrowId;
	/**
	 * Calls the Spinner's non-public onDetachedFromWindow by reflection. Any failure is logged and
	 * swallowed, so this method never throws.
	 */
	final void closeSpinner(Spinner spinner) {
		 try {
	            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
	            method.setAccessible(true);
	            method.invoke(spinner);
	        }
	        catch(Exception e) {
	        	Logger.logException(SpinnerView.log, "closeSpinner failed", e);
	        }
	}
	/**
	 * objects feeds ArrayAdapter, but the rows take their text and count from items and are built
	 * with popupContext.
	 */
	SpinnerItemAdapter(final SpinnerView spinnerView, Context itemContext,
			int itemTextViewResourceId, List objects, Context popupContext,final List items, final Spinner spinner) {
		super(itemContext, itemTextViewResourceId, objects);
		this.spinnerView = spinnerView;
		this.context = popupContext;
		this.items = items;
		this.spinner = spinner;
		 setDropDownViewResource(android.R.layout.simple_spinner_item);
		 
		 // Padding scales with the popup context's screen width.
		 padding = (int) MathUtil.percentOf(2.999F, DisplayUtils.screenWidthPx(popupContext));
		 expanded = false;
		 // View IDs that createRowLayout sets and bindRow looks up again; they must differ from
		 // one another.
		 labelId = 80231416;
		 iconId = 70072685;
		 arrowId = 64918842;
	}
	private LinearLayout createRowLayout() {
		LinearLayout rowContainer = new LinearLayout(context);
		rowContainer.setOrientation(LinearLayout.HORIZONTAL);
		rowContainer.setBackgroundDrawable(ViewStyles.createLightButtonBackground());
		

		ImageView iconView = new ImageView(context);
		iconView.setId(iconId);
		// The child must be added first, because addView gives it its LinearLayout params and
		// getLayoutParams returns null before that.
		rowContainer.addView(iconView);
		iconView.getLayoutParams().width = iconView.getLayoutParams().height = (int) DisplayUtils.dpToPx(39.99F);
		((LinearLayout.LayoutParams)iconView.getLayoutParams()).setMargins((int) DisplayUtils.dpToPx(9.99F), 0, 0, 0);
		((LinearLayout.LayoutParams)iconView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

		TextView label = new TextView(context);
		label.setId(labelId);
		label.setTextColor(ViewStyles.GRAY_TEXT);
		label.setTextSize(ViewStyles.getBodyTextSize());
		label.setTypeface(Typeface.DEFAULT);
		label.setPadding(padding, padding,padding, padding);
		// The width of 0 and weight of 1 set below let the label take all the space left after the
		// icon and the arrow.
		rowContainer.addView(label);
		((LinearLayout.LayoutParams)label.getLayoutParams()).width = 0;
		((LinearLayout.LayoutParams)label.getLayoutParams()).weight = 1F;

		TextView arrow = new TextView(context);
		arrow.setId(arrowId);
		arrow.setTextColor(Color.BLACK);
		arrow.setTextSize(ViewStyles.getBodyTextSize());
		arrow.setTypeface(Typeface.DEFAULT);
		arrow.setText("▼"); 
		arrow.setPadding(padding, padding,padding*2, padding);
		rowContainer.addView(arrow);
		return rowContainer;
	}
	/**
	 * Sets every visual property on each call, since a recycled row keeps whatever its previous
	 * position left behind.
	 */
	private void bindRow(LinearLayout rowContainer, int position, boolean showArrow) {
		TextView label = (TextView) rowContainer.findViewById(labelId);
		label.setText((String)items.get(position));
		// With selected at 2, only row 2 is bold.
		boolean bold = position==spinnerView.selected;
		label.setTypeface((bold)?Typeface.DEFAULT_BOLD:Typeface.DEFAULT);
		
		ImageView iconView = (ImageView) rowContainer.findViewById(iconId);
		String icon = MenuList.getInstance().getIcon(position);
		Bitmap iconBitmap = null;
		if(!StringUtils.isEmpty(icon)) {
			iconBitmap = BitmapUtils.decodeCached(DownloadCache.getInstance().get(icon),icon);
		}
		// A null bitmap leaves any old image on a recycled view, and the visibility line below is
		// what hides it.
		if(iconBitmap!=null) {
			iconView.setImageBitmap(iconBitmap);
		}
		// Ha nincs, akkor rejtsük el!
		iconView.setVisibility(iconBitmap==null?View.GONE:View.VISIBLE);
		
		TextView arrow = (TextView) rowContainer.findViewById(arrowId);
		// Az arrow csak indokolt esetben látszódjon, egyébként helykitöltés miatt kell
		arrow.setVisibility((!showArrow)?View.INVISIBLE:View.VISIBLE);

		// Replaced on every bind so the stored position matches the row's current one.
		rowContainer.setOnClickListener(new SpinnerItemClickListener(this, position));
	}
 
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	LinearLayout rowContainer;
    	// Only a LinearLayout can be rebound; any other convertView is dropped and a new row is
    	// built.
    	if(convertView==null || !(convertView instanceof LinearLayout)) { rowContainer = createRowLayout(); }
    	else { rowContainer = (LinearLayout)convertView;}

		bindRow(rowContainer, position,false);
		
    	return rowContainer;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

    	LinearLayout rowContainer;
    	if(convertView==null ||!(convertView instanceof LinearLayout)) { rowContainer = createRowLayout(); }
    	else { rowContainer = (LinearLayout)convertView;}

		bindRow(rowContainer, pos,true);
		
    	return rowContainer;
    }
	@Override
	public int getCount() {
		// Counts items, not the list given to the superclass.
		return items.size();
	}
}
