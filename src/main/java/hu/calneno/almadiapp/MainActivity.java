/*
 * Hosts the main screens and forwards each lifecycle call and each back press to a MainController
 * created with this activity.
 */
package hu.calneno.almadiapp;

import android.app.Activity;
import android.os.Bundle;

import app.util.Logger;

public final class MainActivity extends Activity {
    private static final Logger.ClassLogger logger = Logger.createLogger(MainActivity.class, 1109549632);

    protected static void launchMain(Activity currentActivity) {
        MainController.startMainActivity(currentActivity);
    }

    private final MainController controller = new MainController(this);

    @Override
    public void onBackPressed() {
        // The default back handling, which closes the activity, runs only when none of the
        // controller's overlays or screens consumes the press.
        if (controller.shouldBlockBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.start();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before super.onDestroy, while the activity is still valid.
        controller.destroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        controller.lowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        controller.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller resumes after super.onResume, which also restarts its idle measurement.
        controller.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.saveState(outState);
    }
}
