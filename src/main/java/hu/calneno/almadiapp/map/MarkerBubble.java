/*
 * Builds the pop-up view for one place element. The view holds an icon with a loading spinner, the
 * title, an optional star rating, the address split over several lines, a details link, and a
 * close mark. The icon comes from DownloadCache, either straight from its return value or later
 * through a download callback. The owner's Callback receives REFRESH_EVENT when the icon download
 * succeeds or fails, and CLOSE_EVENT when the close mark is clicked. Opening the details
 * broadcasts MSG_OPEN_CONTENT with the place's attribute map and a prev_page entry.
 */
package hu.calneno.almadiapp.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.BitmapUtils;
import app.util.Callback;
import app.util.DisplayUtils;
import app.util.DownloadCache;
import app.util.ListenerRegistry;
import app.util.StringUtils;

import app.xml.XmlElement;
import app.xml.XmlValues;

import hu.calneno.almadiapp.Localization;
import hu.calneno.almadiapp.MainController;
import hu.calneno.almadiapp.R;
import hu.calneno.almadiapp.RatingWidget;
import hu.calneno.almadiapp.ViewStyles;

import java.util.Map;

/** Csak abból példányosítjuk, amit a pointsById tartalmaz, tehát biztosan nem null elementje */
public class MarkerBubble {
	/**
	 * The map screen compares received values against these constants with ==, so the same String
	 * instances must be passed to the callback.
	 */
	public static final String CLOSE_EVENT = "EVENT_CLOSE";
	public static final String REFRESH_EVENT = "EVENT_REFRESH";

	private final XmlElement place;

	protected MarkerBubble(XmlElement place) {
		this.place = place;
	}

	/**
	 * Adds nothing when rate is zero or negative. Otherwise it adds five stars, and the first rate
	 * of them are yellow. For example, rate 3 makes i = 0, 1 and 2 pass i <= 2, giving yellow,
	 * while 3 and 4 stay empty. Any rate of 5 or more makes all five yellow. The loop relies on
	 * createStars to fill starViews.
	 */
	private void addRatingStars(LinearLayout v, int rate, float starSize) {
		if (rate <= 0) {
			return;
		}

		final ImageView[] starViews = new ImageView[5];

		final LinearLayout starView = RatingWidget.createStars(starViews, null, 6.66f * starSize, 1.99f);
		v.addView(starView);
		starView.setVisibility(rate > 0 ? View.VISIBLE : View.GONE);

		for(int i = 0; i < 5; i++) {
			starViews[i].setImageBitmap(
				BitmapUtils.loadBitmap(i <= rate - 1 ? "star_yellow.png" : "star_empty.png")
			);
		}
	}

	/**
	 * Returns an empty string for a blank address. Otherwise ", " becomes ",\n" by way of ",<br>",
	 * and each "(" gets a newline before it by way of "<br><bracket>". For example, "Main St 1,
	 * Town (centre)" becomes "Main St 1,\nTown \n(centre)", keeping the space before the second
	 * newline.
	 */
	private String formatAddress(String addr) {
		if (StringUtils.isBlank(addr)) {
			return "";
		} else {
				if (addr.contains(", ")) {
					addr = StringUtils.replaceAll(StringUtils.replaceAll(addr, ", ", ",<br>"), ",<br>", ",\n");
				}
				if (addr.contains("(")) {
					addr = StringUtils.replaceAll(StringUtils.replaceAll(addr, "(", "<br><bracket>"), "<br><bracket>", "\n(");
				}
		}
		return addr;
	}

		/**
		 * withBackground adds the bubble drawable, hasCloseIcon shows a clickable close mark, and
		 * showProgress allows the spinner to appear while the icon is not cached. The returned
		 * RelativeLayout centres the content and pins the close mark to the content's top right
		 * corner.
		 */
		protected View createView(Context context, boolean withBackground, boolean hasCloseIcon, boolean showProgress, final Callback callback) {
			final RelativeLayout parent = new RelativeLayout(context);

			// this is the title for the bubble
			final String title = XmlValues.getValue(place, "Title");
			final String snippet = XmlValues.getValue(place, "Address");
			final String pageIcon = XmlValues.getValue(place, "PageIcon");
			final int rate = XmlValues.getInt(place, "Rate");

			final LinearLayout content = new LinearLayout(context);
			// The content needs an id so the close mark can be aligned to it with ALIGN_RIGHT and
			// ALIGN_TOP further down.
			content.setId(content.hashCode());

			if (withBackground) content.setBackgroundResource(R.drawable.bonuspack_bubble);

			content.setOrientation(LinearLayout.HORIZONTAL);
			final int gap = (int) DisplayUtils.dpToPx(5.33f);

			final ProgressBar progressBar = new ProgressBar(context);
			// With showProgress false the spinner never shows, even while the icon is not cached
			// yet.
			if (!showProgress) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			progressBar.setIndeterminate(true);
			content.addView(progressBar);
			final ImageView imageView = new ImageView(context);

			// A non-null return means the icon bytes are already available and are shown at once.
			// When the return is null, the callback below fills the image later. The callback
			// checks the URL because it may be called with other URLs, and it returns true only
			// for this bubble's own icon.
			byte[] data = DownloadCache.getInstance().getWithCallback(pageIcon, new DownloadCache.Callback() {
				@Override
				public boolean handleSuccess(String url, byte[] data) {
					if (StringUtils.equalsNullSafe(url, pageIcon)) {
						progressBar.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);

						imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
						callback.onChanged(this, REFRESH_EVENT);

						return true;
					} else {
						return false;
					}
				}

				@Override
				public boolean handleFailure(String url) {
					// On failure of this bubble's own icon the image stays hidden and only the
					// spinner is hidden as well.
					if (StringUtils.equalsNullSafe(url, pageIcon)) {
						progressBar.setVisibility(View.INVISIBLE);
						callback.onChanged(this, REFRESH_EVENT);
					}
					return false;
				}
			});

			// This case covers an icon that has not been downloaded yet. The image stays GONE, so
			// the text column takes the row until handleSuccess swaps the image in.
			if (data == null) {

				if (showProgress) {
					progressBar.setVisibility(View.VISIBLE);
				}
				//nothing has been downloaded from server yet
				imageView.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);

				imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			}
			content.addView(imageView);

			LinearLayout contentRight = new LinearLayout(context);
			contentRight.setOrientation(LinearLayout.VERTICAL);
			contentRight.setPadding((int) DisplayUtils.dpToPx(6.66f), 0, (int) DisplayUtils.dpToPx(16.99f), 0);

			final TextView titleView = new TextView(context);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			titleView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
			titleView.setText(title);
			contentRight.addView(titleView);

			addRatingStars(contentRight, rate, DisplayUtils.dpToPx(13.33f));

			final TextView snippetView = new TextView(context);
			snippetView.setTextColor(ViewStyles.DARK_TEXT);
			snippetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			snippetView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

			snippetView.setText(formatAddress(snippet));
			contentRight.addView(snippetView);

			final TextView detailsView = new TextView(context);
			detailsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			detailsView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			detailsView.setText(Html.fromHtml("<A href=''>" + Localization.getText("details") + " &#187;</a>"));
			detailsView.setGravity(Gravity.RIGHT);
			detailsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The prev_page entry is written into the map returned by getAttributeMap
					// before it is broadcast. openDetails builds the same message.
					final Map<String, String> attrs = place.getAttributeMap();
					attrs.put("prev_page", "prev_page_use_content_manager");
					ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_CONTENT, attrs);
				}
			});
			contentRight.addView(detailsView);


			content.addView(contentRight);
			// The text column is measured before layout so that its height can size the icon. The
			// icon side is 0.7999 of that height, truncated: a 100 px column gives 79 px.
			contentRight.measure(-2, -2);
			final int iconSize = (int) (contentRight.getMeasuredHeight() * 0.7999f);

			// These casts hold because both views were added to the LinearLayout content, which
			// gives its children LinearLayout.LayoutParams. The progress bar gets only a top
			// margin, while the image gets both margins.
			LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			imageLp.height = iconSize; // in pixels
			imageLp.width = iconSize;
			imageLp.bottomMargin = gap;
			imageLp.topMargin = gap;

			LinearLayout.LayoutParams progressLp = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
			progressLp.height = iconSize;
			progressLp.width = iconSize;
			progressLp.topMargin = gap;

			parent.addView(content);
			// Adding content to the RelativeLayout gives it RelativeLayout.LayoutParams. This
			// cast, and the one for the close mark, depend on that.
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) content.getLayoutParams();
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

			final TextView close = new TextView(context);
			close.setTextColor(Color.RED);
			close.setText(" \u274c ");
			close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			close.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);

			int closePadding = (int) DisplayUtils.dpToPx(6.66f);
			close.setPadding(closePadding, closePadding / 2, closePadding / 2, closePadding);

			// Without a close icon the mark is INVISIBLE rather than GONE, so its padded space is
			// still laid out. No click listener is attached in that case.
			close.setVisibility(hasCloseIcon ? View.VISIBLE : View.INVISIBLE);
			if (hasCloseIcon) {
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onChanged(this, CLOSE_EVENT);
					}
				});
			}

			parent.addView(close);
			RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) close.getLayoutParams();
			clp.addRule(RelativeLayout.ALIGN_RIGHT, content.getId());
			clp.addRule(RelativeLayout.ALIGN_TOP, content.getId());

			return parent;
		}

	public void openDetails() {
		final Map<String, String> attrs = place.getAttributeMap();
		attrs.put("prev_page", "prev_page_use_content_manager");
		ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_CONTENT, attrs);
	}
}
