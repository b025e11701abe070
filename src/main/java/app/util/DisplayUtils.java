/*
 * Gathers UI helpers for activities: dialogs that report choices through Callback, a row-button
 * factory with a matching updater, dp and px conversion, keyboard control and font loading. The
 * dialog helpers check isFinishing and swallow show failures, returning null instead. updateButton
 * finds the parts of a button built by addButton through the shared tags. A font travels from an
 * asset through a temporary file in the cache dir into a process-wide typeface map that setFont
 * consults. Several helpers take their context or activity from AppInfo, so its setters must run
 * first.
 */
package app.util;

import static app.util.StringUtils.isEmpty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hu.calneno.almadiapp.ViewStyles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DisplayUtils {
  
  /**
   * Returns null, and calls nothing, when the activity is finishing or show() throws. Without a
   * callback the dialog has no button and can only be cancelled.
   */
  public static AlertDialog showNeutralDialog(final Activity a, String title, String message, final String neutralLabel, final Callback callback) {
    // Checked before building, so no dialog is created for an activity that is going away.
    if (a.isFinishing()) {
      return null;
    }
    Builder alertBuilder = createBuilder(a);
    if (!isEmpty(title)) {
      alertBuilder.setTitle(title);
    }
    alertBuilder.setMessage(message);
    alertBuilder.setCancelable(true);
    if (callback != null) {
      alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          // The listener, not the dialog, is passed as the source. Cancel and the button both
          // report a null value.
          callback.onChanged(this, null);
        }
      });
      // neutralLabel is used only on this path, so it may be null when there is no callback.
      alertBuilder.setNeutralButton(neutralLabel, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          callback.onChanged(this, null);
        }
      });
    }
    try {
      // The failure is swallowed without logging; the caller gets null and the callback is never
      // called.
      return alertBuilder.show();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * An interrupt ends the sleep early and is only printed. The thread's interrupt flag stays
   * cleared.
   */
  public static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * updateButton finds the icon and label that addButton created by these tags, so both must use
   * the same objects.
   */
  private static final Object ICON_TAG = "icon";
  private static final Object LABEL_TAG = "label";
  /**
   * Keyed by asset name and never emptied, so a loaded font stays for the life of the process.
   */
  private static final Map<String,Typeface> fontCache = new HashMap<String,Typeface>();

  private static final Logger.ClassLogger logger = Logger.createLogger(DisplayUtils.class, 0x031FFFE2);

  private DisplayUtils() {
  }

  public static void showToast(Context c, String message) {
    Toast.makeText(c, message, Toast.LENGTH_LONG).show();
  }
  
  /**
   * Expects a view built by addButton. An empty label hides the whole button; an empty icon path
   * hides only the icon. A null typeface keeps the current one.
   */
  public static void updateButton(View btn, String iconPath, String labelText, int color, Typeface tf) {
    // The whole button's visibility follows the label only, so a button with an icon but an empty
    // label is still hidden.
    btn.setVisibility(isEmpty(labelText) ? View.GONE : View.VISIBLE);
    ImageView icon = (ImageView) btn.findViewWithTag(ICON_TAG);
    icon.setVisibility(isEmpty(iconPath) ? View.GONE : View.VISIBLE);
    if (!isEmpty(iconPath)) {
      // Icons go through the scaled cache, so the asset's pixel height is treated as dp.
      icon.setImageBitmap(BitmapUtils.loadScaled(iconPath));
    }
    TextView label = (TextView) btn.findViewWithTag(LABEL_TAG);
    label.setText(labelText);
    label.setTextColor(color);
    if (tf != null) {
      label.setTypeface(tf);
    }
  }

  /**
   * Width 0 with weight 1 makes every button added to root share the row evenly. The bottom
   * padding is a third larger than the other sides.
   */
  public static LinearLayout addButton(Context c, LinearLayout root, final Callback callback) {
    final LinearLayout btn = new LinearLayout(c);
    btn.setOrientation(LinearLayout.HORIZONTAL);
    btn.setBackgroundDrawable(ViewStyles.createDarkButtonBackground());
    // At 480 dpi, p is 10 px and vp is (int)(10 * 1.33) = 13 px.
    int p = (int) dpToPx(c, 3.66f);
    int vp = (int) (p * 1.33f);
    btn.setPadding(p, p, p, vp);
    btn.setGravity(Gravity.CENTER);
    ImageView icon = new ImageView(c);
    icon.setTag(ICON_TAG);
    icon.setPadding(0, 0, (int) dpToPx(c, 6.66f), 0);
    // addView gives icon its LinearLayout.LayoutParams, so the two resize lines that cast them
    // must come after it. At 480 dpi, 23.99 dp becomes 71 px after truncation.
    btn.addView(icon);
    ((LinearLayout.LayoutParams) icon.getLayoutParams()).width = (int) dpToPx(c, 23.99f);
    ((LinearLayout.LayoutParams) icon.getLayoutParams()).height = (int) dpToPx(c, 23.99f);

    final TextView label = new TextView(c);
    label.setTag(LABEL_TAG);
    label.setTextColor(Color.WHITE);
    label.setTextSize(ViewStyles.getBodyTextSize());
    label.setGravity(Gravity.CENTER);
    btn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // The callback runs 333 ms after the click and reads the label text at that moment, not at
        // click time.
        btn.postDelayed(new Runnable() {
          public void run() {
            String text = label.getText().toString();
            callback.onChanged(btn, text);
          }
        }, 333);
      }
    });
    btn.addView(label);

    // root's LayoutParams for btn exist only after this call; the lines that follow then set zero
    // width, weight 1, no side margins and centering.
    root.addView(btn);
    ((LinearLayout.LayoutParams) btn.getLayoutParams()).width = 0;
    ((LinearLayout.LayoutParams) btn.getLayoutParams()).weight = 1;
    ((LinearLayout.LayoutParams) btn.getLayoutParams()).leftMargin = 0;
    ((LinearLayout.LayoutParams) btn.getLayoutParams()).rightMargin = 0;
    ((LinearLayout.LayoutParams) btn.getLayoutParams()).gravity = Gravity.CENTER;
    return btn;
  }

  /**
   * Uses AppInfo's application context, so setAppContext must have been called.
   */
  public static float dpToPx(float dp) {
    return dpToPx(AppInfo.getAppContext(), dp);
  }

  /**
   * Scales by densityDpi / 160. At 480 dpi, 3.66 dp gives 10.98 px, which callers truncate to 10.
   */
  public static float dpToPx(Context context, float dp) {
    Resources r = context.getResources();
    DisplayMetrics m = r.getDisplayMetrics();
    return dp * (m.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
  }
  
  public static float pxToDp(Context context, float px) {
    Resources r = context.getResources();
    DisplayMetrics m = r.getDisplayMetrics();
    // Inverse of dpToPx: 30 px at 480 dpi gives 10 dp.
    return px / (m.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
  }

  /**
   * Returns null when the asset cannot be loaded, there is no cache dir, or writing fails.
   */
  private static Typeface createTypeface(Context c, String asset) {
    Typeface font = null;
    byte[] bytes;
    try {
      bytes = HttpClient.loadAsset(c, asset);
    } catch (Exception e) {
      Logger.logException(logger, "openRawResource(" + asset + ") failed", e);
      return null;
    }
    File dir = c.getCacheDir();
    if (dir == null) {
      Logger.warn(logger, "cacheDir is null");
      return null;
    }
    // the font is written to a temporary file because Typeface is created from a file path
    String target = dir + "/tmp_" + asset + ".raw";
    try {
      try (FileOutputStream out = new FileOutputStream(target)) {
        out.write(bytes);
      }
      font = Typeface.createFromFile(target);
      new File(target).delete();
    } catch (FileNotFoundException e) {
      Logger.warn(logger, "Unable to read/write font: FileNotFoundException: " + e.getMessage());
    } catch (IOException e) {
      Logger.logException(logger, "Unable to read/write font", e);
      new File(target).delete();
      return null;
    }
    return font;
  }

  /**
   * Null is ignored, and any exception from dismiss is swallowed.
   */
  public static void dismissDialog(Dialog d) {
    if (d != null) {
      try {
        d.dismiss();
      } catch (Exception e) {
      }
    }
  }

  /**
   * The only place dialogs get their builder; both the neutral and the confirm dialogs use it.
   */
  private static Builder createBuilder(Activity a) {
    return new AlertDialog.Builder(a);
  }

  /**
   * Divides pixels by display density: 1920 px at density 3.0 gives 640 dp.
   */
  public static float screenHeightDp(Context c) {
    DisplayMetrics dm = c.getResources().getDisplayMetrics();
    return dm.heightPixels / dm.density;
  }

  public static float screenHeightPx(Context c) {
    DisplayMetrics dm = c.getResources().getDisplayMetrics();
    return dm.heightPixels;
  }

  public static float screenWidthDp(Context c) {
    DisplayMetrics dm = c.getResources().getDisplayMetrics();
    // Works like screenHeightDp but on the width: 1080 px at density 3.0 gives 360 dp.
    return dm.widthPixels / dm.density;
  }

  public static float screenWidthPx(Context c) {
    DisplayMetrics dm = c.getResources().getDisplayMetrics();
    return dm.widthPixels;
  }
  
  /**
   * Only successful loads are cached, so a failing asset is retried on every call. The cache is a
   * plain HashMap with no locking.
   */
  private static Typeface getCachedTypeface(Context c, String asset) {
    // Failures are never stored, so a key found here always maps to a usable typeface.
    if (fontCache.containsKey(asset)) {
      return fontCache.get(asset);
    }
    Typeface tf = null;
    try {
      // createTypeface handles its own I/O errors; this catch covers any other exception it lets
      // through, which is logged, after which null is returned.
      tf = createTypeface(c, asset);
    } catch (Exception e) {
      Logger.logException(logger, "createFromResource failed: " + asset, e);
    }
    if (tf != null) {
      fontCache.put(asset, tf);
    }
    return tf;
  }

  /**
   * With no focused view, a new unattached View supplies the token, which is then null.
   */
  public static void hideKeyboard(Activity a) {
    InputMethodManager inputMgr = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
    View v = a.getCurrentFocus();
    if (v == null) {
      v = new View(a);
    }
    IBinder token = v.getWindowToken();
    inputMgr.hideSoftInputFromWindow(token, 0);
  }
  
  public static void hideKeyboardFromField(EditText text) {
    text.clearFocus();
    InputMethodManager inputMgr = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMgr.hideSoftInputFromWindow(text.getWindowToken(), 0);
  }

  /**
   * Sleeps on a new background thread, then posts r to the UI thread. An interrupt drops r. The
   * activity is held until then.
   */
  public static void runDelayed(final Activity a, final Runnable r, final long delay) {
    new Thread(new Runnable() {
        public void run() {
          try {
            Thread.sleep(delay);
          } catch (InterruptedException e) {
            e.printStackTrace();
            return;
          }
          a.runOnUiThread(r);
        }
      }).start();
  }

  public static void setFont(TextView label, String asset) {
    // A null view is ignored silently. A font that fails to load only logs a warning and leaves
    // the label's current typeface.
    if (label == null) {
      return;
    }
    Typeface tf = getCachedTypeface(label.getContext(), asset);
    if (tf != null) {
      label.setTypeface(tf, Typeface.NORMAL);
    } else {
      Logger.warn(logger, "setTypeface failed");
    }
  }

  /**
   * toggleSoftInputFromWindow toggles, so if the keyboard is already showing, this call can hide
   * it. SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
   */
  public static void showKeyboard(final EditText text) {
    // requestFocusFromTouch also gives focus while in touch mode, where requestFocus alone can be
    // refused.
    text.requestFocus();
    text.requestFocusFromTouch();

    Context c = text.getContext();
    InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInputFromWindow(text.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
  }

  /**
   * Uses AppInfo's current activity. Returns null when that activity is finishing or show() fails.
   * A translucent white background covers the screen behind a centered spinner.
   */
  public static Dialog showLoadingDialog() {
    // Requires a current activity set through AppInfo.setCurrentActivity.
    Activity a = AppInfo.getCurrentActivity();
    if (a.isFinishing()) {
      return null;
    }
    final Dialog d = new Dialog(a, android.R.style.Theme_Light_NoTitleBar);
    // An alpha of 0x99 is 153 of 255, about 60 % opaque over white.
    d.getWindow().setBackgroundDrawable(new ColorDrawable(0x99FFFFFF));
    FrameLayout layout = new FrameLayout(a);
    ProgressBar progress = new ProgressBar(a);
    progress.setIndeterminate(true);
    int p = (int) dpToPx(a, 3.33f);
    progress.setPadding(p, p, p, p);
    layout.addView(progress);
    // The params exist only after addView and are changed in place before setContentView lays out
    // the dialog.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progress.getLayoutParams();
    params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
    params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER;
    d.setContentView(layout);
    try {
      d.show();
      return d;
    } catch (Exception e) {
      return null;
    }
  }
  
  /**
   * Indeterminate and not cancelable. title and text are string resource ids. Returns null when
   * the activity is finishing.
   */
  public static ProgressDialog showProgress(int title, int text) {
    Activity a = AppInfo.getCurrentActivity();
    if (a.isFinishing()) {
      return null;
    }
    // Because the dialog cannot be cancelled, the caller must keep the returned dialog and close
    // it, for example with dismissDialog.
    return ProgressDialog.show(a, a.getString(title), a.getString(text), true, false);
  }
  
  public static ProgressDialog showProgressMessage(String text) {
    Activity a = AppInfo.getCurrentActivity();
    if (a.isFinishing()) {
      return null;
    }
    // The title is null, so only the message shows; otherwise the rules are those of showProgress.
    return ProgressDialog.show(a, null, text, true, false);
  }

  public static AlertDialog showConfirmDialogRes(Activity a, int caption, int message, int positiveLabel, int negativeLabel, Callback callback) {
    // Resolves the four string ids on a and leaves all behaviour to showConfirmDialog.
    return showConfirmDialog(a, a.getString(caption), a.getString(message), a.getString(positiveLabel), a.getString(negativeLabel), callback);
  }

  /**
   * The callback always gets one of the two labels. Cancel, a finishing activity and a failed show
   * all count as the negative choice. callback must not be null.
   */
  public static AlertDialog showConfirmDialog(final Activity a, String caption, String message, final String positiveLabel, 
                                              final String negativeLabel, final Callback callback) {
    if (a.isFinishing()) {
      callback.onChanged(a, negativeLabel);
      return null;
    }
    Builder alertBuilder = createBuilder(a);
    if (!isEmpty(caption)) {
      alertBuilder.setTitle(caption);
    }
    alertBuilder.setMessage(message);
    alertBuilder.setCancelable(true);
    // Cancelling reports the same value as the negative button, so callers cannot tell the two
    // apart.
    alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialog) {
        callback.onChanged(this, negativeLabel);
      }
    });
    alertBuilder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        callback.onChanged(this, positiveLabel);
      }
    });
    alertBuilder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        callback.onChanged(this, negativeLabel);
      }
    });
    try {
      return alertBuilder.show();
    } catch (Exception e) {
      // The activity is passed as sender, as in the finishing case; the button and cancel paths
      // pass their listener instead.
      callback.onChanged(a, negativeLabel);
      return null;
    }
  }

  public static AlertDialog showInfoDialogRes(Activity a, int caption, int message) {
    // With a null callback, showNeutralDialog adds no button, so this dialog can only be
    // cancelled.
    return showInfoDialogCallback(a, caption, message, null);
  }

  public static AlertDialog showInfoDialogCallback(Activity a, int caption, int message, Callback callback) {
    return showInfoDialog(a, caption, a.getString(message), callback);
  }

  public static AlertDialog showInfoDialogMessage(Activity a, int caption, String message) {
    return showInfoDialog(a, caption, message, null);
  }

  public static AlertDialog showInfoDialog(Activity a, int caption, String message, Callback callback) {
    // The button label is always "OK". The callback, if any, gets null whether OK is pressed or
    // the dialog is cancelled.
    return showNeutralDialog(a, a.getString(caption), message, "OK", callback);
  }
}
