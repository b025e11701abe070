// Stand-in for the phone under Robolectric: it launches the app as a launcher does, lets time pass on the main
// looper while background threads answer, opens the app's own activities when the app starts them (other
// intents are kept for the caller), and finds, taps and prints what the screen shows. Used by the start command
// (host.Start) and by the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public final class Device {
  /** Intents the app started that name no activity of its own, oldest first. */
  public final List<Intent> intents = new ArrayList<>();
  private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
  private Activity activity;

  /** Launches the app's launcher activity and waits until the splash has handed on to MainActivity. */
  public static Device launch() throws InterruptedException {
    Device device = new Device();
    device.open(RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    for (int i = 0; i < 150 && !device.activity.getClass().getSimpleName().equals("MainActivity"); i++) {
      device.settle(100);
    }
    // The menu fills item by item as its icons arrive: wait until its labels (badges aside) stay for a second.
    device.settle(2000);
    for (String shown = null; device.activity.getClass().getSimpleName().equals("MainActivity") && !device.labels().equals(shown); ) {
      shown = device.labels();
      device.settle(1000);
    }
    return device;
  }

  public Activity activity() {
    return activity;
  }

  /** The lifecycle controller of the activity on top (to pause, resume or low-memory it as the system does). */
  public ActivityController<? extends Activity> controller() {
    return controllers.get(controllers.size() - 1);
  }

  /** Builds the activity an intent names, as the system would, pausing the one before it. */
  public void open(Intent intent) {
    if (activity != null) controllers.get(controllers.size() - 1).pause().stop();
    try {
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      controllers.add(Robolectric.buildActivity(type, intent).setup(new Bundle()));
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    activity = controllers.get(controllers.size() - 1).get();
  }

  /** Lets time pass: the main looper runs what is due while background threads answer. */
  public void settle(long ms) throws InterruptedException {
    for (long spent = 0; spent < ms; spent += 50) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
          open(started);
        } else {
          intents.add(started);
        }
      }
    }
  }

  /** Settles until a view shows the text, at most ms long; the view, or null. */
  public View waitFor(String text, long ms) throws InterruptedException {
    for (long spent = 0; find(text) == null && spent < ms; spent += 100) settle(100);
    return find(text);
  }

  /** Clicks the view showing the text, or its nearest clickable parent, then lets half a second pass. */
  public void tap(String text) throws InterruptedException {
    View view = find(text);
    if (view == null) throw new AssertionError("no view shows: " + text + " in " + texts());
    while (!view.isClickable() && view.getParent() instanceof View) {
      if (view.getParent() instanceof AdapterView) { // a list row: its list reports the item click
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
        settle(500);
        return;
      }
      view = (View) view.getParent();
    }
    view.performClick();
    settle(500);
  }

  public void back() throws InterruptedException {
    Dialog dialog = dialog();
    if (dialog != null) dialog.onBackPressed();
    else activity.onBackPressed();
    settle(500);
  }

  /** The dialog on top, if one shows. */
  public Dialog dialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  /** The window on top: a showing dialog's, else the activity's. */
  public View root() {
    Dialog dialog = dialog();
    return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
  }

  /** The visible view whose text is the given one, else the first whose text or description contains it. */
  public View find(String text) {
    List<View> views = visible();
    for (View view : views) {
      if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
    }
    for (View view : views) {
      CharSequence label = label(view);
      if (label != null && label.toString().contains(text)) return view;
    }
    return null;
  }

  /** The texts the window on top shows, in view order. */
  public List<String> texts() {
    List<String> texts = new ArrayList<>();
    for (View view : visible()) {
      CharSequence label = label(view);
      if (label != null && label.toString().trim().length() > 0) texts.add(label.toString().trim().replace('\n', ' '));
    }
    return texts;
  }

  private String labels() {
    return texts().toString().replaceAll("\\b\\d+\\b", "");
  }

  /** Ends every activity it opened, as the system does when the task goes away. */
  public void close() {
    for (int i = controllers.size() - 1; i >= 0; i--) {
      ActivityController<? extends Activity> controller = controllers.get(i);
      if (i == controllers.size() - 1) controller.pause();
      controller.stop().destroy();
    }
    controllers.clear();
  }

  private static CharSequence label(View view) {
    return view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
  }

  private List<View> visible() {
    List<View> views = new ArrayList<>();
    collect(root(), views);
    return views;
  }

  private static void collect(View view, List<View> into) {
    if (view.getVisibility() != View.VISIBLE) return;
    into.add(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
    }
  }
}
