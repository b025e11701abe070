/*
 * Reads and writes string and boolean settings in one private SharedPreferences file, resolved
 * through AppInfo's context on every call. Instances hold no state, so all of them see the same
 * values. AppInfo's context must be set before the first read or write.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the app's SharedPreferences. The store is looked up on each call, so an
 * instance can be made before the app context is set.
 */
public final class Preferences {

  private static final String FILE_NAME = "settings";

  private SharedPreferences getStore() {
    return AppInfo.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }

  public String readString(String key, String defaultValue) {
    return getStore().getString(key, defaultValue);
  }

  public boolean readBoolean(String key, boolean defaultValue) {
    return getStore().getBoolean(key, defaultValue);
  }

  public void writeString(String key, String value) {
    // apply updates the in-memory store at once and writes to disk in the background. A read right
    // after sees the new value, but no write failure is reported.
    getStore().edit().putString(key, value).apply();
  }

  public void writeBoolean(String key, boolean value) {
    getStore().edit().putBoolean(key, value).apply();
  }
}
