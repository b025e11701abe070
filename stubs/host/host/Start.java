// Stand-in for the phone: the start command's host. It starts the content-server stand-in, launches the app under
// Robolectric as a launcher does (host.Device), and then reads commands from standard input, one a line:
//   tap TEXT, type TEXT, back, wait MS, shot FILE.png, quit
// After each command it prints the texts shown on screen and the intents the app started.
package host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
    private Device device;

    @Test
    public void run() throws Exception {
      device = Device.launch();
      print();
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
      for (String line; (line = in.readLine()) != null; ) {
        String command = line.trim();
        String arg = command.contains(" ") ? command.substring(command.indexOf(' ') + 1) : "";
        System.out.println("> " + command);
        if (command.startsWith("tap ")) {
          View suggestion = popupView(arg);
          if (suggestion != null) {
            ((AdapterView<?>) suggestion.getParent()).performItemClick(suggestion,
                ((AdapterView<?>) suggestion.getParent()).getPositionForView(suggestion), 0);
          } else if (device.find(arg) == null) System.out.println("no view shows: " + arg);
          else device.tap(arg);
        } else if (command.startsWith("type ")) {
          View focus = device.root().findFocus();
          if (focus instanceof EditText) ((EditText) focus).getText().append(arg);
          else System.out.println("no focused field");
          // A phone's focused window shows a field's suggestions as it is typed in; here the host opens them.
          device.settle(300);
          if (focus instanceof AutoCompleteTextView && ((AutoCompleteTextView) focus).enoughToFilter()) ((AutoCompleteTextView) focus).showDropDown();
        } else if (command.equals("back")) {
          device.back();
        } else if (command.startsWith("wait ")) {
          device.settle(Long.parseLong(arg));
        } else if (command.startsWith("shot ")) {
          View root = device.root();
          Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
          root.draw(new Canvas(bitmap));
          try (FileOutputStream out = new FileOutputStream(arg)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          }
        } else if (command.equals("quit")) {
          break;
        }
        device.settle(500);
        print();
        if (device.activity().isFinishing()) {
          System.out.println("(the app closed)");
          break;
        }
      }
    }

    private void print() {
      for (Intent intent; !device.intents.isEmpty(); ) {
        intent = device.intents.remove(0);
        StringBuilder text = new StringBuilder("intent: " + intent.getAction());
        if (intent.getData() != null) text.append(' ').append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) for (String key : extras.keySet()) text.append(' ').append(key).append('=').append(extras.get(key));
        System.out.println(text);
      }
      System.out.println("[" + device.activity().getClass().getSimpleName() + "] " + String.join(" | ", device.texts()));
      for (View popup : popups()) System.out.println("popup: " + texts(popup));
    }

    /** Drop-down windows (a field's suggestions) above the activity and its dialogs. */
    private List<View> popups() {
      List<View> popups = new ArrayList<>();
      for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
        View root = WindowManagerGlobal.getInstance().getRootView(name);
        if (root.getClass().getSimpleName().equals("PopupDecorView") && root.isShown()) popups.add(root);
      }
      return popups;
    }

    /** The suggestion row showing the text in a drop-down, if one does. */
    private View popupView(String text) {
      for (View popup : popups()) {
        for (View view : popup.getTouchables()) {
          if (view.getParent() instanceof AdapterView && texts(view).contains(text)) return view;
        }
      }
      return null;
    }

    private static String texts(View view) {
      if (view instanceof TextView) return ((TextView) view).getText().toString();
      StringBuilder text = new StringBuilder();
      if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
          String child = texts(((ViewGroup) view).getChildAt(i));
          if (!child.isEmpty()) text.append(text.length() > 0 ? " | " : "").append(child);
        }
      }
      return text.toString();
    }
  }
}
