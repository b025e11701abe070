/*
 * Runs the launch screen. showSplash() draws a splash image, the version text and a spinner, and
 * installs crash reporting. Each resume then sends a check-in whose answer leads to MainActivity,
 * an update dialog, or an error dialog offering retry or exit. showSplash() must run before
 * resume(), because startRemoteCheck() uses the progress bar that showSplash() creates.
 */
package hu.calneno.almadiapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.RemoteLogger;
import app.util.AppInfo;
import app.util.BitmapUtils;
import app.util.Callback;
import app.util.DisplayUtils;
import app.util.Logger;
import app.util.StringUtils;

import hu.calneno.almadiapp.action.SupportedActions;
import hu.calneno.almadiapp.net.CheckInHandler;

public final class SplashScreen {
    /**
     * Intent extra key that is passed to Logger.installCrashHandler and also read back from the
     * launch intent in showSplash().
     */
    private static final String ERROR_REPORT_EXTRA = "EXTRA_ERROR_REPORT";
    private static final Logger.ClassLogger logger = Logger.createLogger(SplashScreen.class, 1115583624);
    private final Activity activity;
    protected SplashScreen(Activity activity) {
        this.activity = activity;
    }
    //region Properties
    private ProgressBar progressBar;
    //endregion
    private void finishToMain() {
        // Starts MainActivity and then finishes this activity, so pressing back on the main screen
        // does not return to the splash.
        MainActivity.launchMain(activity);
        activity.finish();
    }

    protected void startRemoteCheck() {
        // Marks the start of this check-in; the minimum splash time below is measured from here.
        final long startTime = System.currentTimeMillis();
        progressBar.setVisibility(View.VISIBLE);
        new CheckInHandler(new CheckInHandler.CheckInListener() {
			@Override
                public void onUpdate(String url, boolean optional, String adMobUnitId) {
                // The ad unit id is stored on every update answer before the url is examined, and
                // MainController.buildLayout reads it later.
                AppSettings.getInstance().setAdmobUnitId(adMobUnitId);
				// An empty url means no update is offered, and the splash stays up at least 3333
				// ms from startTime. Example: an answer after 1000 ms posts finishToMain with a
				// 2333 ms delay, while an answer after 4000 ms moves on at once.
				if (StringUtils.isEmpty(url)) {
					long spentTime = System.currentTimeMillis() - startTime;
					if (spentTime > 3333L) {
						finishToMain();
					} else {
						new Handler().postDelayed(new Runnable() {
							@Override public void run() {
								finishToMain();
							}
						}, 3333L - spentTime);
					}
				} else {
                    progressBar.setVisibility(View.GONE);
                        String title = Localization.getText("update");
                        String message = Localization.getText("update_text");
                        String positiveLabel = Localization.getText("download");
                        // An optional update gets a "later" button, and a required one gets
                        // "exit".
                        String negativeLabel = Localization.getText(optional ? "later" : "exit");
                    DisplayUtils.showConfirmDialog(activity, title, message, positiveLabel, negativeLabel, new Callback() {
                        @Override
						public void onChanged(Object sender, Object selected) {
                            // Download opens the store and leaves this screen up. Otherwise an
                            // optional update continues to MainActivity, and a required one
                            // finishes this activity without moving on.
                            if (selected == positiveLabel) {
								AppInfo.openStore(activity, url);
							} else {
								if (optional) {
									finishToMain();
								} else {
									activity.finish();
								}
							}
						}
					});
				}
			}
			@Override
                public void onContinue(String code, String message, boolean enableRetry, boolean isInternetAvailable, boolean isServerAvailable) {
                progressBar.setVisibility(View.GONE);
					// A disabled-client answer drops both the server code and its message, so the
					// generic texts chosen below are shown instead.
					if (StringUtils.equalsNullSafe(code, "ERROR_DISABLED_CLIENT")) {
                        message = code = null;
					}
					// With no code, the text is chosen from the connectivity flags, checking
					// internet first and then the server, and retry is always enabled.
					if (StringUtils.isEmpty(code)) {
						if (!isInternetAvailable) {
							code = Localization.getText("error_connection");
						} else if (!isServerAvailable) {
							code = Localization.getText("error_unavailable_server");
							// The "${app_title}" placeholder in this text is replaced by the
							// localized app title.
							code = StringUtils.replaceAll(code, "${app_title}", Localization.getText("app_title"));
						} else {
							code = Localization.getText("error_communication");
						}
                        enableRetry = true;
					}
					// The code text comes first, with the server message on a second line only
					// when it is non-empty.
					String fullMessage = !StringUtils.isEmpty(message) ? code + "\n" + message : code;
                    String title = Localization.getText("error");
                    // When retry is disabled, null is passed as the positive label.
                    String positiveLabel = enableRetry ? Localization.getText("try_again") : null;
                    String negativeLabel = Localization.getText("exit");
				DisplayUtils.showConfirmDialog(activity, title, fullMessage, positiveLabel, negativeLabel, new Callback() {
					@Override
					public void onChanged(Object sender, Object selected) {
						if (selected == positiveLabel) {
							// Retry runs the whole check again with a fresh startTime, so the
							// minimum splash time restarts.
							startRemoteCheck();
						} else {
							activity.finish();
						}
					}
				});
            }
        }).sendCheckIn();
    }

    protected void showSplash() {
        //region Push notification
        PushTokenManager.getInstance().init(activity);
        //endregion
        AppInfo.setCurrentActivity(activity);
        SupportedActions.getInstance().load();
        String error = activity.getIntent().getStringExtra(ERROR_REPORT_EXTRA);
        // A report found under ERROR_REPORT_EXTRA in the launch intent is sent to RemoteLogger
        // before the crash handler is installed with that same key.
        if (!StringUtils.isEmpty(error)) {
            RemoteLogger.getInstance().log(activity, error);
        }
		Logger.installCrashHandler(SplashScreen.class, ERROR_REPORT_EXTRA);

        RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        ImageView iv = new ImageView(activity);
        // The ids come from hashCode so that RelativeLayout rules can refer to the views; the
        // progress bar is placed above tv by its id.
        iv.setId(iv.hashCode());
        Bitmap bmp = BitmapUtils.loadBitmap("splash.png");
        iv.setImageBitmap(bmp);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(iv);
        // The image is as tall as the screen, and its width is derived from the bitmap for that
        // height. The layout params are cast only after addView, once they are
        // RelativeLayout.LayoutParams.
        float heightPixel = DisplayUtils.screenHeightPx(activity);
        ((RelativeLayout.LayoutParams) iv.getLayoutParams()).width = (int) BitmapUtils.widthForHeight(bmp, heightPixel);
        ((RelativeLayout.LayoutParams) iv.getLayoutParams()).height = (int) heightPixel;
        ((RelativeLayout.LayoutParams) iv.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ((RelativeLayout.LayoutParams) iv.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView tv = new TextView(activity);
        tv.setId(tv.hashCode());
        tv.setText(AppInfo.getVersionName());
        ViewStyles.styleBlackText(tv);
        root.addView(tv);
        ((RelativeLayout.LayoutParams) tv.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) tv.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        // The bottom padding keeps the spinner 13.33 dp clear of the version text below it.
        progressBar.setPadding(0, 0, 0, (int) DisplayUtils.dpToPx(activity, 13.33f));
        root.addView(progressBar);
        ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).addRule(RelativeLayout.ABOVE, tv.getId());
        ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        activity.setContentView(root);
    }

    protected void resume() {
        AppInfo.setCurrentActivity(activity);
        // Runs on every LaunchActivity.onResume, so the check-in is sent again each time the
        // splash returns to the foreground.
        startRemoteCheck();
    }
}
