// Stand-in for the phone under Robolectric: it launches the app as a launcher does, lets time pass on the main
// looper while background threads answer, opens the app's own activities when the app starts them (one started as
// the launcher starts the app brings it back as the icon does; other intents are kept for the caller), and finds,
// taps, touches, scrolls and prints what the screen shows; it goes home and back, and ends the activities that
// finished. Used by the start command (host.Start) and by the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public final class Device {
  /** Intents the app started that name no activity of its own, oldest first. */
  public final List<Intent> intents = new ArrayList<>();
  private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
  private Activity activity;
  private boolean background;

  /** Launches the app's launcher activity and waits until the splash has handed on to MainActivity. */
  public static Device launch() throws InterruptedException {
    Device device = new Device();
    device.start(launchIntent());
    return device;
  }

  /** The intent a launcher starts the app with. */
  public static Intent launchIntent() {
    return RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
  }

  /** Opens the launcher activity and waits until the splash has handed on to MainActivity and the menu has filled. */
  private void start(Intent intent) throws InterruptedException {
    open(intent);
    for (int i = 0; i < 150 && !activity.getClass().getSimpleName().equals("MainActivity"); i++) {
      settle(100);
    }
    // The menu fills item by item as its icons arrive: wait until its labels (badges aside) stay for a second.
    settle(2000);
    for (String shown = null; activity.getClass().getSimpleName().equals("MainActivity") && !labels().equals(shown); ) {
      shown = labels();
      settle(1000);
    }
  }

  /**
   * The launcher icon, or an intent like its one: while the app has activities its task comes back (nothing changes
   * if it shows); once the app has closed, it starts anew.
   */
  public void launcher(Intent intent) throws InterruptedException {
    if (!isOpen()) start(intent);
    else if (background) reopen();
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
    // Every intent builds a new activity on top here, whatever its flags or the activity's launch
    // mode; Android applies those, which can reuse the top activity or clear the activities above
    // it.
    if (!controllers.isEmpty() && !background) controller().pause().stop();
    background = false;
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
    settle(ms, 50);
  }

  /** Lets time pass in steps of the given length, each of them taking 50 ms of real time. */
  public void settle(long ms, long step) throws InterruptedException {
    for (long spent = 0; spent < ms; spent += step) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - spent)));
      for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        Intent launch = launchIntent();
        if (Objects.equals(started.getAction(), launch.getAction()) && Objects.equals(started.getCategories(), launch.getCategories())
            && Objects.equals(started.getComponent(), launch.getComponent())) {
          launcher(started);
        } else if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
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

  /** A touch, down and up, at a point of the window on top, in its pixels. */
  public void tap(int x, int y) throws InterruptedException {
    touch(x, y, MotionEvent.ACTION_UP);
    settle(500);
  }

  /** A finger down at the point, then lifted with the given action, through the window's input queue. */
  private void touch(int x, int y, int lift) {
    long now = SystemClock.uptimeMillis();
    root().getViewRootImpl().dispatchInputEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    root().getViewRootImpl().dispatchInputEvent(MotionEvent.obtain(now, now + 100, lift, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Moves the first shown list or scroll view that can go that way (1 down, -1 up) by its height; false if none can. */
  public boolean scroll(int direction) throws InterruptedException {
    for (View view : visible()) {
      if (view.canScrollVertically(direction)) {
        // The finger of a swipe puts the window in touch mode, where a list keeps no selection to scroll back to.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, MotionEvent.ACTION_CANCEL);
        if (view instanceof AbsListView) ((AbsListView) view).scrollListBy(direction * view.getHeight());
        else view.scrollBy(0, direction * view.getHeight());
        settle(500);
        return true;
      }
    }
    return false;
  }

  /** The home button: the activity on top pauses and stops. */
  public void home() throws InterruptedException {
    controller().pause().stop();
    background = true;
    settle(500);
  }

  /** The launcher icon while the app is in the background: the activity on top starts and resumes again. */
  public void reopen() throws InterruptedException {
    controller().restart().resume();
    background = false;
    settle(500);
  }

  public boolean inBackground() {
    return background;
  }

  /** Whether an activity it opened is still there. */
  public boolean isOpen() {
    return !controllers.isEmpty();
  }

  /** Destroys the activities that finished, as the system does; the one left on top comes back if it was shown. */
  public void endFinished() {
    // Here finished activities are destroyed only when this is called; Android destroys them by
    // itself after finish().
    boolean shown = !background && isOpen() && activity.isFinishing();
    if (shown) controller().pause().stop();
    for (int i = controllers.size() - 1; i >= 0; i--) {
      if (controllers.get(i).get().isFinishing()) controllers.remove(i).destroy();
    }
    if (!isOpen()) background = false;
    else activity = controller().get();
    if (shown && isOpen()) controller().restart().resume();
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
      if (view instanceof TextView && text.equals(printed(((TextView) view).getText()))) return view;
    }
    for (View view : views) {
      CharSequence label = label(view);
      if (label != null && printed(label).contains(text)) return view;
    }
    return null;
  }

  /** The texts the window on top shows, in view order. */
  public List<String> texts() {
    List<String> texts = new ArrayList<>();
    for (View view : visible()) {
      CharSequence label = label(view);
      if (label != null && !printed(label).isEmpty()) texts.add(printed(label));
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

  /** A text as the host prints it: trimmed, a line break as a space. */
  private static String printed(CharSequence text) {
    return text.toString().trim().replace('\n', ' ');
  }

  private static CharSequence label(View view) {
    return view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
  }

  /** The views of the window on top that are visible, in view order. */
  public List<View> visible() {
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
