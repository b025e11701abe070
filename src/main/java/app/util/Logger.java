/*
 * Sends messages to android.util.Log under a per-class tag and installs a process-wide crash
 * handler. Each class gets a ClassLogger from createLogger and passes it to the static debug, warn
 * and error methods, which read only its tag. Only debug consults the shared static flag, so one
 * setDebug call affects every class at once. installCrashHandler replaces the default
 * uncaught-exception handler for all threads, and a later call replaces it again.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging through android.util.Log, one tag per class. Debug lines are written only while the
 * debug flag is on (the check-in response switches it).
 */
public final class Logger {

  private static boolean debug = false;

  private Logger() {
  }

  /**
   * The tag is the class's simple name. The id each class passes along is not part of the output.
   */
  public static ClassLogger createLogger(Class cls, int id) {
    // cls must not be null. Two classes with the same simple name share a tag.
    return new ClassLogger(cls.getSimpleName());
  }

  public static boolean isDebug() {
    return debug;
  }

  public static void setDebug(boolean enabled) {
    debug = enabled;
  }

  public static void debug(ClassLogger logger, String msg) {
    // The caller builds msg before this check, so the string is made even when the flag is off.
    if (debug) {
      Log.d(logger.tag, msg);
    }
  }

  /**
   * Warnings and errors skip the debug flag and are always written.
   */
  public static void warn(ClassLogger logger, String msg) {
    Log.w(logger.tag, msg);
  }

  public static void warnException(ClassLogger logger, String msg, Throwable t) {
    Log.w(logger.tag, msg, t);
  }

  public static void logError(ClassLogger logger, String msg) {
    Log.e(logger.tag, msg);
  }

  public static void logException(ClassLogger logger, String msg, Throwable t) {
    Log.e(logger.tag, msg, t);
  }

  /**
   * On an uncaught exception in any thread the app's launch activity is started again with the
   * stack trace under extraKey, then the process ends.
   */
  public static void installCrashHandler(final Class cls, final String extraKey) {
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      public void uncaughtException(Thread thread, Throwable ex) {
        // The trace is rendered to text first so it can travel as a string extra in the restart
        // intent.
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Log.e(cls.getSimpleName(), "uncaught exception in " + thread.getName(), ex);
        try {
          Context c = AppInfo.getAppContext();
          Intent intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
          intent.putExtra(extraKey, trace.toString());
          // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK drops
          // the existing task so the launch activity starts fresh.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          c.startActivity(intent);
        } finally {
          // This sits in finally, so the process ends even if building or starting the restart
          // intent throws.
          android.os.Process.killProcess(android.os.Process.myPid());
          System.exit(10);
        }
      }
    });
  }

  /**
   * Opaque handle for a tag. Its constructor is private, so instances come only from createLogger.
   */
  public static final class ClassLogger {
    private final String tag;

    private ClassLogger(String tag) {
      this.tag = tag;
    }
  }
}
