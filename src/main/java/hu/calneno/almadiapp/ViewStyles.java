/*
 * Holds the app's shared color constants and text sizes, along with static helpers that style
 * TextViews, build pressed-state button backgrounds, add separator lines, measure and fit text,
 * and cache the menu item image. Other screens call these helpers directly, as RatingWidget does.
 * The only state kept is the cached image bytes.
 */
package hu.calneno.almadiapp;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppInfo;
import app.util.CanvasDraw;
import app.util.DisplayUtils;
import app.util.HttpClient;
import app.util.Logger;
import app.util.Logger.ClassLogger;
import app.util.MathUtil;
import app.util.StringUtils;

public final class ViewStyles {

   private ViewStyles () {
      super();
   }


   public static final int WHITE_TEXT = 0xFFFFFFFF;

   public static final int BLACK = 0xFF000000;

   public static final int RED = 0xFFFF0000;

   public static final int GRAY_TEXT = 0xFF666666;

   public static final int WHITE = 0xFFFFFFFF;

   public static final int DARK_SLATE = 0xFF08486B;

   public static final int LIGHT_GRAY = 0xFFF8F1E5;

   public static final int DEFAULT_WHITE = 0xFFFFFFFF;

   public static final int LIGHT_GRAY_BG = 0xFFF8F1E5;

   public static final int TRANSLUCENT_WHITE = 0x99FFFFFF;

   public static final int DARK_TEXT = 0xFF333333;

   public static final int MEDIUM_TEXT = 0xFF333333;

   public static final int DARK_BACKGROUND = 0xFF08486B;

   public static final int OPAQUE_BLACK = 0xFF000000;

   public static final int MUTED_GRAY = 0xFF666666;

   public static final int DARK_SURFACE = 0xFF08486B;

   public static final int LIGHT_SURFACE = 0xFFF8F1E5;

   public static final int DARK_HIGHLIGHT = 0xFF39D46F;

   public static final int MEDIUM_GRAY = 0xFFAAAAAA;

   public static final int SHADOW_OVERLAY = 0x66AAAAAA;

   public static final int DARK_STEEL = 0xFF464646;

   public static final int WHITE_PLAIN = 0xFFFFFFFF;

   public static final int TRANSPARENT_OVERLAY = 0x66FFFFFF;

   public static final int SALMON = 0xFFE98575;

   public static final int ORANGE_SOFT = 0xFFFFAA00;

   public static final int LIGHT_GRAY_TWO = 0xFFF8F1E5;

   public static final int ORANGE_SOFT_ALT = 0xFFFFAA00;

   public static final int YELLOW = 0xFFFFFF00;

   public static final int PRESSED_TEAL = 0xFF79CAC4;

   /**
    * Fade in milliseconds used when the dark button leaves its pressed state.
    */
   public static final int FADE_DURATION_MS = 333;

   private static final ClassLogger LOGGER = Logger.createLogger(ViewStyles.class, 77551366);

   /**
    * Asset bytes cached by getMenuItemImage once a load returns them.
    */
   private static byte[] menuItemImage = null;

   /**
    * The pressed state is added before the empty state set because StateListDrawable uses the
    * first matching entry, and an empty set matches every state; in the reverse order the pressed
    * color would never show.
    */
   public static final StateListDrawable createDarkButtonBackground () {
      StateListDrawable bg = new StateListDrawable();
      bg.setExitFadeDuration(FADE_DURATION_MS);
      bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(PRESSED_TEAL));
      bg.addState(new int[] { }, new ColorDrawable(DARK_SURFACE));
      return bg;
   }


   public static final ColorDrawable createBlackDrawable () {
      return new ColorDrawable(BLACK);
   }


   public static final StateListDrawable createLightButtonBackground () {
      StateListDrawable bg = new StateListDrawable();
      bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(LIGHT_SURFACE));
      bg.addState(new int[] { }, new ColorDrawable(DEFAULT_WHITE));
      return bg;
   }


   /**
    * Starts from 26.666 and lets CanvasDraw.fitTextSize adjust the size to maxWidth, passing 3 as
    * minFactor.
    */
   public static final float measureTextSize (Context ctx, String text, int maxWidth, Typeface font) {
      final float initialTextSize = 26.666f;
      float minFactor = 3f;
      return CanvasDraw.fitTextSize(text, font, maxWidth, initialTextSize, minFactor);
   }


   public static final float getSmallTextSize () {
      return 13.66f;
   }


   /**
    * Scales with the screen width through MathUtil.percentOf and is capped at 26.333.
    */
   public static final float getTitleTextSize (Context ctx) {
      // The result goes to TextView.setTextSize(float), which reads it as scaled pixels; Math.min
      // keeps it at or below 26.333 on wide screens.
      float basicSize = MathUtil.percentOf(2.999f, DisplayUtils.screenWidthPx(ctx));

      float maxSize = 26.333f;

      return Math.min(basicSize, maxSize);
   }


   public static final float getHeadingTextSize (Context ctx) {
      return 19.999f;
   }


   public static final float getBodyTextSize () {
      return 16.99f;
   }

   public static final float getLargeTextSize () {
      return 29.99f;
   }

   /**
    * Adds a full-width line one pixel high; the params cast works only after addView has given the
    * view LinearLayout params.
    */
   public static void addSeparator (LinearLayout layout, int color) {
      View separator = new View(layout.getContext());
      separator.setBackgroundColor(color);
      layout.addView(separator);

      ((LinearLayout.LayoutParams) separator.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) separator.getLayoutParams()).height = 1;
   }

   public static byte[] getMenuItemImage () {
      // Loaded on the first call and reused after that; a null result isn't kept, so the next call
      // tries again.
      if (menuItemImage == null) {
         menuItemImage = HttpClient.loadAsset(AppInfo.getAppContext(), "menu_item.png");
      }
      return menuItemImage;
   }


   public static final int measureTextWidth (String text, TextView textView, int textSize) {

      // Works on a copy of the view's paint, so changing the size here doesn't change how the view
      // itself draws.
      TextPaint paint = new TextPaint(textView.getPaint());
      paint.setTextSize(textSize);

      // Returns the width of the text on one unwrapped line at textSize pixels, truncated to an
      // int; Paint sizes are in pixels, unlike TextView.setTextSize.
      return (int)Layout.getDesiredWidth(text, paint);
   }

   public static void styleSecondaryText (TextView view) {
      view.setTextColor(ViewStyles.MUTED_GRAY);
      view.setTextSize(ViewStyles.getHeadingTextSize(view.getContext()));
      view.setTypeface(Typeface.DEFAULT_BOLD);
   }

   public static void styleTitle (TextView view) {
      view.setTextColor(ViewStyles.DARK_BACKGROUND);

      view.setTextSize(ViewStyles.getBodyTextSize());
      view.setTypeface(Typeface.DEFAULT_BOLD);

      int padding = (int)DisplayUtils.dpToPx(view.getContext(), 3.99f);
      view.setPadding(padding, padding, padding, padding);

      view.setGravity(Gravity.CENTER);
   }

   /**
    * Sets body size and the medium color but leaves the typeface alone, unlike styleText, which
    * also makes the text bold.
    */
   protected static void styleSmallText (TextView view) {
      view.setTextColor(ViewStyles.MEDIUM_TEXT);
      view.setTextSize(ViewStyles.getBodyTextSize());
   }

   protected static void styleCaption (TextView view) {
      styleText(view, ViewStyles.getBodyTextSize());
   }

   protected static void styleText (TextView view, float size) {
      view.setTextColor(ViewStyles.MEDIUM_TEXT);
      view.setTextSize(size);
      view.setTypeface(Typeface.DEFAULT_BOLD);
   }


   protected static void styleBlackText (TextView view) {
      view.setTextColor(ViewStyles.BLACK);
      view.setTextSize(ViewStyles.getBodyTextSize());
   }


   /**
    * A null or empty font keeps the default bold typeface; any other value goes to
    * DisplayUtils.setFont. The size comes from getTitleTextSize, so buttons scale with screen
    * width up to its cap.
    */
   public static void styleButton (TextView view, int gravity, String font) {
      view.setBackgroundColor(ViewStyles.DARK_BACKGROUND);
      view.setTextColor(ViewStyles.LIGHT_GRAY);
      view.setTextSize(ViewStyles.getTitleTextSize(view.getContext()));
      if (StringUtils.isEmpty(font)) {
         view.setTypeface(Typeface.DEFAULT_BOLD);
      } else {
         DisplayUtils.setFont(view, font);
      }

      // Uses the same padding on all four sides, converted from dp so it looks the same across
      // screen densities.
      int padding = (int)DisplayUtils.dpToPx(view.getContext(), 6.99f);
      view.setPadding(padding, padding, padding, padding);

      view.setGravity(gravity);
   }
}
