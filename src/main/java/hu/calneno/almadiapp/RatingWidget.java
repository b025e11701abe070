/*
 * Builds and drives a single bottom-sheet rating dialog: a translucent full-screen overlay holding
 * a title, a prompt, the page's average score, a row of five stars and cancel/save buttons. The
 * shared instance is placed into a screen with attachTo, filled and shown by showRating from a map
 * of page values, and hidden by dismiss or either button. Star taps go to highlightStars, which
 * records a tentative choice in selectedRating. The save button then passes through
 * onActionSelected to submitRating, which sends the vote through a RateHandler and remembers it
 * for that page, so reopening the page shows the user's own vote.
 */
package hu.calneno.almadiapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppInfo;
import app.util.BitmapUtils;
import app.util.Callback;
import app.util.DisplayUtils;
import app.util.Logger;
import app.util.Logger.ClassLogger;
import app.util.StringUtils;

import hu.calneno.almadiapp.net.RateHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Map;

public final class RatingWidget {

   private static final ClassLogger LOGGER = Logger.createLogger(RatingWidget.class, 143402028);

   /**
    * Built as soon as the class loads, so AppInfo's context must already be available and the
    * texts already loaded: the title and "your vote" labels are read only once, in the
    * constructor.
    */
   private static final RatingWidget INSTANCE = new RatingWidget();

   /**
    * Filled by createStars; a star's position in this array is the zero-based index that the click
    * listener and highlightStars work with.
    */
   private final ImageView[] stars = new ImageView[5];

   private final TextView rateTitle;

   private final TextView rateText;

   private final TextView average;

   private final View cancelButton;


   private final View saveButton;

   private final RelativeLayout root;


   private final View panel;

   /**
    * Vote count and score total from the last showRating call.
    */
   private int count, sum;

   /**
    * Zero-based index of a tapped star that differs from the current rating; null when nothing new
    * is chosen, and then submitRating does nothing.
    */
   private Integer selectedRating;

   /**
    * One-based current vote for the shown page, 0 when there is none.
    */
   private int rating;

   private String page;

   /**
    * Last submitted vote and its page; kept only while showRating is called for that same page, so
    * reopening it shows this vote rather than the incoming "rate" value.
    */
   private Integer savedRating;

   private String savedPage;

   private NumberFormat numberFormat;

   // ================================= Constructor ------------------------------

   private RatingWidget () {
      super();
      Context ctx = AppInfo.getAppContext();

      root = new RelativeLayout(ctx);
      root.setBackgroundColor(ViewStyles.TRANSLUCENT_WHITE);

      LinearLayout ratingPanel = new LinearLayout(ctx);
      ratingPanel.setOrientation(LinearLayout.VERTICAL);
      ratingPanel.setBackgroundColor(ViewStyles.LIGHT_GRAY_BG);

      ViewStyles.addSeparator(ratingPanel, ViewStyles.BLACK);

      rateTitle = new TextView(ctx);
      rateTitle.setText(Localization.getText("rate"));
      ViewStyles.styleButton(rateTitle, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, null);
      // Each child is added before its layout params are cast, because addView is what gives the
      // view LinearLayout.LayoutParams; read before that, they would be null.
      ratingPanel.addView(rateTitle);
      ((LinearLayout.LayoutParams) rateTitle.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) rateTitle.getLayoutParams()).gravity = Gravity.CENTER;

      rateText = new TextView(ctx);
      rateText.setText(Localization.getText("rate_text"));
      ViewStyles.styleSmallText(rateText);
      rateText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
      ratingPanel.addView(rateText);
      ((LinearLayout.LayoutParams) rateText.getLayoutParams()).topMargin = (int)DisplayUtils.dpToPx(ctx, 9f);
      ((LinearLayout.LayoutParams) rateText.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) rateText.getLayoutParams()).gravity = Gravity.CENTER;

      average = new TextView(ctx);
      ViewStyles.styleText(average, ViewStyles.getLargeTextSize());
      average.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
      ratingPanel.addView(average);
      ((LinearLayout.LayoutParams) average.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) average.getLayoutParams()).gravity = Gravity.CENTER;

      TextView vote = new TextView(ctx);
      vote.setText(Localization.getText("your_vote"));
      ViewStyles.styleSmallText(vote);
      vote.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
      ratingPanel.addView(vote);
      ((LinearLayout.LayoutParams) vote.getLayoutParams()).topMargin = (int)DisplayUtils.dpToPx(ctx, 9f);
      ((LinearLayout.LayoutParams) vote.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) vote.getLayoutParams()).gravity = Gravity.CENTER;

      // The star row is sized from the full screen width, not from the panel.
      LinearLayout starLayout = buildStarRow(stars, createStarClickListener());
      ratingPanel.addView(starLayout);
      ((LinearLayout.LayoutParams) starLayout.getLayoutParams()).topMargin = (int)DisplayUtils.dpToPx(ctx, 6f);
      ((LinearLayout.LayoutParams) starLayout.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
      ((LinearLayout.LayoutParams) starLayout.getLayoutParams()).gravity = Gravity.CENTER;

      // ----------------------- rate buttons --------------------------
      int buttonHeight = (int)DisplayUtils.dpToPx(ctx, 33f);

      // Empty view of button height that leaves a gap between the stars and the button row.
      View buttonSpacer = new View(ctx);
      ratingPanel.addView(buttonSpacer);
      ((LinearLayout.LayoutParams) buttonSpacer.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) buttonSpacer.getLayoutParams()).height = buttonHeight;

      LinearLayout buttonRow = new LinearLayout(ctx);
      buttonRow.setBackgroundColor(ViewStyles.WHITE);
      buttonRow.setOrientation(LinearLayout.HORIZONTAL);


      // Both buttons forward their tag to onActionSelected, which tells them apart only by
      // matching the tag against the localized "save" text.
      cancelButton = DisplayUtils.addButton(ctx, buttonRow, new Callback() {
         @Override
         public void onChanged(Object sender, Object tag) {
            onActionSelected((String)tag);
         }
      });

      saveButton = DisplayUtils.addButton(ctx, buttonRow, new Callback() {
         @Override
         public void onChanged (Object sender, Object tag) {
            onActionSelected((String)tag);
         }
      });


      ratingPanel.addView(buttonRow);
      ((LinearLayout.LayoutParams) buttonRow.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) buttonRow.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;


      // Only the panel sits at the bottom; the rest of root stays a translucent cover over the
      // screen below.
      root.addView(ratingPanel);
      ((RelativeLayout.LayoutParams) ratingPanel.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      ((RelativeLayout.LayoutParams) ratingPanel.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;

      // Returning true consumes touches that reach the overlay, so views under the dialog can't be
      // pressed while it is visible.
      root.setOnTouchListener(new View.OnTouchListener() {
         @Override public boolean onTouch (View v, MotionEvent event) { return true; }   // eat touch
      });

      // The dialog starts hidden until showRating makes it visible.
      hide();

      panel = ratingPanel;
   }


   private LinearLayout buildStarRow (ImageView[] stars, View.OnClickListener starClickListener) {
      return RatingWidget.createStars(stars, starClickListener, DisplayUtils.screenWidthPx(AppInfo.getAppContext()), 6f);
   }


   public static LinearLayout createStars (ImageView[] stars, View.OnClickListener starClickListener, float usableScreenWidth, float margin) {
      Context ctx = AppInfo.getAppContext();
      LinearLayout starLayout = new LinearLayout(ctx);
      starLayout.setOrientation(LinearLayout.HORIZONTAL);

      int starSpacing = (int)DisplayUtils.dpToPx(ctx, margin);

      // Each star's side is about a seventh of the given width, leaving room for the margins; for
      // example, 1080 px gives 154 px.
      int starSize = (int)(usableScreenWidth / 6.999f);
      Bitmap emptyStar = BitmapUtils.loadBitmap("star_empty.png");

      for (int i = 0; i < stars.length; ++i) {
         stars[i] = new ImageView(ctx);
         stars[i].setImageBitmap(emptyStar);
         stars[i].setOnClickListener(starClickListener);
         starLayout.addView(stars[i]);

         // Only inner edges get margins: the first star has no left margin and the last has no
         // right one, so neighbouring stars end up two spacings apart.
         if (i > 0)                   ((LinearLayout.LayoutParams) stars[i].getLayoutParams()).leftMargin =
               starSpacing;
         if (i < stars.length - 1)    ((LinearLayout.LayoutParams) stars[i].getLayoutParams()).rightMargin =
               starSpacing;

         ((LinearLayout.LayoutParams) stars[i].getLayoutParams()).width = starSize;
         ((LinearLayout.LayoutParams) stars[i].getLayoutParams()).height = starSize;
      }
      return starLayout;
   }

   /**
    * Created once and reused; the explicit '.' separator keeps the average in a form like "4.3"
    * whatever the device locale.
    */
   private NumberFormat getNumberFormat () {
      if (numberFormat == null) {
         DecimalFormatSymbols s = new DecimalFormatSymbols();
         s.setDecimalSeparator('.');
         numberFormat = new DecimalFormat("0.0", s);
      }
      return numberFormat;
   }

   // ================================= Instance ---------------------------------

   public static final RatingWidget getInstance () {
      return INSTANCE;
   }

   private View.OnClickListener createStarClickListener () {
      return new View.OnClickListener() {

         // Compares identity against the stars array and returns -1 for a view that isn't in it.
         private int indexOfStar (View v) {
            for (int i = 0; i < stars.length; ++i) {
               if (v == stars[i])   return i;
            }
            return -1;
         }

         @Override
         public void onClick (View v) {
            int starIndex = indexOfStar(v);
            highlightStars(starIndex);
         }
      };
   }

   private View getRoot () {
      return root;
   }

   private void hide () {
      getRoot().setVisibility(View.GONE);
   }


   /**
    * Both buttons hide the dialog first; only the save tag goes on to submitRating.
    */
   private void onActionSelected (String tag) {
      hide();
      if (StringUtils.equalsNullSafe(tag, Localization.getText("save"))) {
         submitRating();
      }
   }

   /**
    * Sends only a new choice: with rating 3 and the fourth star tapped, selectedRating is 3, and
    * "4" goes to RateHandler with the current page.
    */
   private void submitRating () {
      if (selectedRating == null)   return;

      Integer newRating = selectedRating + 1;
      if (newRating.equals(rating))  return;

      // Stored before sending, so a later showRating for the same page shows this vote whatever
      // its "rate" value says.
      savedPage = page;
      savedRating = newRating;

      RateHandler rateHandler = new RateHandler();
      rateHandler.rate(page, newRating.toString());
   }

   private void highlightStars (int index) {
      // Tapping the star equal to the current rating clears the choice; for example, rating 3 and
      // index 2 give null. The loop still lights the stars up to the tapped one. showRating's call
      // with rating - 1 always lands in this branch, so every opening starts with no pending
      // choice.
      if ((rating) == (index + 1)) {
         selectedRating = null;
      } else {
         selectedRating = index;
      }

      for (int i = 0; i < stars.length; ++i) {
         // Stars up to and including index get the yellow image and the rest the empty one; index
         // -1 leaves all of them empty.
         stars[i].setImageBitmap(BitmapUtils.loadBitmap(i <= index ? "star_yellow.png" : "star_empty.png"));
      }
   }

   private void updateAverage (int count, int sum) {
      // The average stays hidden unless both values are positive, which also rules out dividing by
      // zero; for example, count 3 and sum 13 give 4.333, shown as "4.3".
      boolean visible = (count > 0 && sum > 0);
      average.setVisibility(visible ? View.VISIBLE : View.GONE);
      if (visible) {
         average.setText(getNumberFormat().format((double)sum / count));
      }
   }

   // ================================= Public Methods ---------------------------

   protected void attachTo (ViewGroup root) {
      // A view can have only one parent, so the overlay is detached from any earlier screen before
      // it is added to the new one.
      ViewGroup parent = (ViewGroup)this.root.getParent();
      if (parent != null)  parent.removeView(this.root);

      root.addView(this.root);
   }


   /**
    * Hides the dialog only if it is visible, and reports whether it did, so callers can tell
    * whether anything was closed.
    */
   protected boolean dismiss () {
      if (this.getRoot().getVisibility() == View.VISIBLE) {
         hide();
         return true;
      } else {
         return false;
      }
   }


   /**
    * Reads the keys "title", "page", "count", "sum" and "rate". The prompt is rebuilt on every
    * call, with the title in place of ${title}; a missing title becomes an empty string.
    */
   public void showRating (Map<String, String> values) {

      String title = StringUtils.nullToEmpty(values.get("title"));
      rateText.setText(StringUtils.replaceAll(Localization.getText("rate_text"), "${title}", title));

      page = values.get("page");
      String count = values.get("count");
      String sum = values.get("sum");
      String rate = values.get("rate");

      // 0 is the fallback value, and a 0 in either value hides the average.
      this.count = StringUtils.parseIntOr(count, 0);
      this.sum = StringUtils.parseIntOr(sum, 0);

      updateAverage(this.count, this.sum);

      // The prompt shows whether or not the page has votes yet; only the average waits for one.
      rateText.setVisibility(View.VISIBLE);

      // A remembered vote belongs to one page only; showing any other page drops it.
      if (!StringUtils.equalsNullSafe(savedPage, page)) {
         savedPage = null;
         savedRating = null;
      }

      if (savedRating == null) {
         this.rating = StringUtils.parseIntOr(rate, 0);
      } else {
         this.rating = savedRating;
      }

      // Lights the stars for the current vote; rating 0 passes -1, which lights none.
      highlightStars(rating - 1);

      // Labels and icons are set on every show. The save label has to stay the same text that
      // onActionSelected checks for.
      DisplayUtils.updateButton(cancelButton, "back.png", Localization.getText("cancel"), Color.WHITE, Typeface.DEFAULT);
      DisplayUtils.updateButton(saveButton, "ok.png", Localization.getText("save"), Color.WHITE, Typeface.DEFAULT);
      getRoot().setVisibility(View.VISIBLE);
   }

}
