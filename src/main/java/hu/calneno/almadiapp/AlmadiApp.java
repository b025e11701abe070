/*
 * Sets up the process when the app starts: it records the application context, initializes
 * AppSettings and then loads the localized texts, in that order.
 */
package hu.calneno.almadiapp;

import android.app.Application;

import app.util.AppInfo;
import app.util.Logger;

public final class AlmadiApp extends Application {
    private static final Logger.ClassLogger logger = Logger.createLogger(AlmadiApp.class, 1108806200);

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.setAppContext(this);
        AppSettings.getInstance().init();
        Localization.loadTexts();
    }
}
