// Stand-in for the phone: the start command's host. It starts the content-server stand-in, launches LaunchActivity
// under Robolectric as a launcher does, and then reads commands from standard input, one a line:
//   tap TEXT, type TEXT, back, wait MS, shot FILE.png, quit
// After each command it prints the texts shown on screen and the intents the app started.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;

public final class Start {
  public static void main(String[] args) throws Exception {
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    System.setProperty("javax.net.ssl.trustStore", "stubs/server.p12");
    System.setProperty("javax.net.ssl.trustStorePassword", ContentServer.KEYSTORE_PASSWORD);
    ContentServer server = ContentServer.start(ContentServer.configuredPort());
    int failures = JUnitCore.runClasses(Session.class).getFailureCount();
    server.stop();
    System.exit(failures);
  }

  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static final class Session {
    private Activity activity;
    private ActivityController<? extends Activity> controller;

    @Test
    public void run() throws Exception {
      Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
          .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
      open(launch);
      for (int i = 0; i < 200 && !activity.getClass().getSimpleName().equals("MainActivity") && !activity.isFinishing(); i++) {
        settle(100);
      }
      settle(1000);
      print();
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
      for (String line; (line = in.readLine()) != null; ) {
        String command = line.trim();
        String arg = command.contains(" ") ? command.substring(command.indexOf(' ') + 1) : "";
        System.out.println("> " + command);
        if (command.startsWith("tap ")) {
          View view = find(arg);
          while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
          if (view == null) System.out.println("no view shows: " + arg);
          else view.performClick();
        } else if (command.startsWith("type ")) {
          View focus = activity.getCurrentFocus();
          if (focus instanceof EditText) ((EditText) focus).getText().append(arg);
          else System.out.println("no focused field");
        } else if (command.equals("back")) {
          Dialog dialog = topDialog();
          if (dialog != null) dialog.onBackPressed();
          else activity.onBackPressed();
        } else if (command.startsWith("wait ")) {
          settle(Long.parseLong(arg));
        } else if (command.startsWith("shot ")) {
          View root = topRoot();
          Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
          root.draw(new Canvas(bitmap));
          try (FileOutputStream out = new FileOutputStream(arg)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          }
        } else if (command.equals("quit")) {
          break;
        }
        settle(500);
        print();
        if (activity.isFinishing()) {
          System.out.println("(the app closed)");
          break;
        }
      }
    }

    /** Builds the activity an intent names, as the system would, pausing the one before it. */
    private void open(Intent intent) {
      if (controller != null) controller.pause().stop();
      controller = Robolectric.buildActivity(classOf(intent), intent).setup(new Bundle());
      activity = controller.get();
    }

    private Class<? extends Activity> classOf(Intent intent) {
      try {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }

    /** Lets time pass: the main looper runs what is due while background threads answer. */
    private void settle(long ms) throws InterruptedException {
      for (long spent = 0; spent < ms; spent += 50) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
          System.out.println("intent: " + describe(started));
          if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
            open(started);
          }
        }
      }
    }

    private static String describe(Intent intent) {
      StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
      if (intent.getComponent() != null) text.append(' ').append(intent.getComponent().getShortClassName());
      if (intent.getData() != null) text.append(' ').append(intent.getData());
      Bundle extras = intent.getExtras();
      if (extras != null) for (String key : extras.keySet()) text.append(' ').append(key).append('=').append(extras.get(key));
      return text.toString();
    }

    private Dialog topDialog() {
      Dialog dialog = ShadowDialog.getLatestDialog();
      return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View topRoot() {
      Dialog dialog = topDialog();
      return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private View find(String text) {
      List<View> views = new ArrayList<>();
      collect(topRoot(), views);
      for (View view : views) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
      }
      for (View view : views) {
        CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (label != null && label.toString().contains(text)) return view;
      }
      return null;
    }

    private static void collect(View view, List<View> into) {
      if (view.getVisibility() != View.VISIBLE) return;
      into.add(view);
      if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
      }
    }

    private void print() {
      List<View> views = new ArrayList<>();
      collect(topRoot(), views);
      StringBuilder screen = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
      for (View view : views) {
        CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (label != null && label.toString().trim().length() > 0) screen.append(" | ").append(label.toString().trim().replace('\n', ' '));
      }
      System.out.println(screen);
    }
  }
}
