/*
 * Hands all its work to SplashScreen: onCreate builds the splash layout, and each onResume then
 * runs the remote check-in, which needs that layout first.
 */
package hu.calneno.almadiapp;

import android.app.Activity;
import android.os.Bundle;

import app.util.Logger;

public final class LaunchActivity extends Activity {
    private static final Logger.ClassLogger logger = Logger.createLogger(LaunchActivity.class, 1107583192);
    private final SplashScreen splash = new SplashScreen(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splash.showSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        splash.resume();
    }
}
