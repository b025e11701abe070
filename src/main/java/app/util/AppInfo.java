/*
 * Holds the application context and the front activity in static fields that callers set, and
 * reads package data from that context through the package manager: version, signing hash and
 * device id. Every reader dereferences appContext, so setAppContext must run before any of them.
 * The link and store helpers build a view intent and pass it to start. start adds NEW_TASK when
 * the context is not an activity. It also logs, rather than throws, when no activity can handle
 * the intent.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * The application context, the activity in front, and what the manifest says about the app.
 */
public final class AppInfo {

  private static final Logger.ClassLogger logger = Logger.createLogger(AppInfo.class, 0x0A991F0);

  /**
   * Shared by every static method and null until setAppContext is called; getPackageName,
   * getPackageInfo and the other readers use it without a null check.
   */
  private static Context appContext;
  /**
   * startActivity prefers this over appContext, so a launch from a live activity stays in its task
   * and needs no NEW_TASK flag.
   */
  private static Activity currentActivity;

  private AppInfo() {
  }

  public static void setAppContext(Context context) {
    appContext = context;
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  public static Activity getCurrentActivity() {
    return currentActivity;
  }

  public static String getPackageName() {
    return appContext.getPackageName();
  }

  /**
   * flags pass straight to PackageManager.getPackageInfo. Callers use 0 for the version fields and
   * GET_SIGNATURES so that the signatures array is filled.
   */
  private static PackageInfo getPackageInfo(int flags) throws PackageManager.NameNotFoundException {
    return appContext.getPackageManager().getPackageInfo(getPackageName(), flags);
  }

  /**
   * The manifest's versionName, null when it cannot be read.
   */
  public static String getVersionName() {
    try {
      return getPackageInfo(0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.logException(logger, "getVersionName", e);
      return null;
    }
  }

  /**
   * The manifest's versionCode, -1 when it cannot be read.
   */
  public static int getVersionCode() {
    try {
      return getPackageInfo(0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.logException(logger, "getVersionCode", e);
      return -1;
    }
  }

  public static String getAndroidId() {
    return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * SHA-1 of the first signing certificate as upper-case hex, "" when there is none.
   */
  public static String getSignatureSha1() {
    try {
      Signature[] signatures = getPackageInfo(PackageManager.GET_SIGNATURES).signatures;
      if (signatures == null || signatures.length == 0) {
        return "";
      }
      MessageDigest md = MessageDigest.getInstance("SHA-1");
      // Only the first certificate is hashed; any further entries in the array are ignored.
      return StringUtils.toHex(md.digest(signatures[0].toByteArray()));
    } catch (Exception e) {
      // Catching Exception covers both a missing package and an unavailable digest algorithm; both
      // give the empty string.
      Logger.logException(logger, "getSignatureSha1", e);
      return "";
    }
  }

  public static void openUrl(Context context, String url) {
    openLink(context, Intent.ACTION_VIEW, url);
  }

  /**
   * A full URL is opened as it is; a package id opens its store page.
   */
  public static void openStore(Context context, String urlOrPackage) {
    if (urlOrPackage.contains(StringUtils.SCHEME_SEPARATOR)) {
      openUrl(context, urlOrPackage);
    } else {
      openUrl(context, "market://details?id=" + urlOrPackage);
    }
  }

  public static void openLink(Context context, String action, String uri) {
    start(context, new Intent(action, Uri.parse(uri)));
  }

  /**
   * Started from the current activity, or from the app context when there is none.
   */
  public static void startActivity(Intent intent) {
    start(currentActivity != null ? currentActivity : appContext, intent);
  }

  private static void start(Context context, Intent intent) {
    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-activity
    // context; without it the call throws.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.logException(logger, "startActivity: " + intent, e);
    }
  }
}
