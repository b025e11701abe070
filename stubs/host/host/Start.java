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
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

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
          if (device.find(arg) == null) System.out.println("no view shows: " + arg);
          else device.tap(arg);
        } else if (command.startsWith("type ")) {
          View focus = device.root().findFocus();
          if (focus instanceof EditText) ((EditText) focus).getText().append(arg);
          else System.out.println("no focused field");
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
    }
  }
}
