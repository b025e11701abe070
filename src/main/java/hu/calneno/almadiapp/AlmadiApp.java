package hu.calneno.almadiapp;

import android.app.Application;

import app.util.AppInfo;
import app.util.Log2;

public final class AlmadiApp extends Application {
    private static final Log2.LogTag logger = Log2.createLogger(AlmadiApp.class, 1108806200);

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before settings init and text loading run.
        AppInfo.setAppContext(this);
        AppSettings.getInstance().init();
        Localization.loadTexts();
    }
}
