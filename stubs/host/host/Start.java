// Stand-in for the phone: the start command's host. It starts the content-server stand-in, launches the app under
// Robolectric as a launcher does (host.Device), and then reads commands from standard input, one a line:
//   tap TEXT, tap X,Y, type TEXT, scroll, scroll up, back, push TITLE|BODY, home, open, wait MS, shot FILE.png, quit
// After each command it prints the texts shown on screen, a shown HTML page's text, new notifications and the intents
// the app started. The phone's ANDROID_ID is the constant ANDROID_ID.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.d_2;

import contentserver.ContentServer;

public final class Start {
  /**
   * Every run gives the app this same value, whereas since Android 8 a device gives each
   * combination of app-signing key and user its own ANDROID_ID.
   */
  public static final String ANDROID_ID = "3f9c2a7d5e8b1046";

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
  // MainController's idle timer reads System.currentTimeMillis; instrumented, it follows the clock that `wait` moves.
  @Config(instrumentedPackages = "hu.calneno.almadiapp.MainController")
  public static final class Session {
    private static final Pattern LINK = Pattern.compile("(?s)<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>");
    private final Set<Notification> printed = new HashSet<>();
    private Device device;

    @Test
    public void run() throws Exception {
      Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
      device = Device.launch();
      print();
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
      for (String line; (line = in.readLine()) != null; ) {
        String command = line.trim();
        String arg = command.contains(" ") ? command.substring(command.indexOf(' ') + 1) : "";
        System.out.println("> " + command);
        boolean shown = device.isOpen() && !device.inBackground();
        if (command.equals("open")) {
          device.launcher(Device.launchIntent());
        } else if (command.startsWith("push ")) {
          push(arg.split("\\|", 2));
        } else if (command.startsWith("tap ")) {
          View suggestion = shown ? popupView(arg) : null;
          if (shown && arg.matches("\\d+,\\d+")) {
            device.tap(Integer.parseInt(arg.split(",")[0]), Integer.parseInt(arg.split(",")[1]));
          } else if (suggestion != null) {
            ((AdapterView<?>) suggestion.getParent()).performItemClick(suggestion,
                ((AdapterView<?>) suggestion.getParent()).getPositionForView(suggestion), 0);
          } else if (shown && device.find(arg) != null) {
            device.tap(arg);
          } else if (!shown || !followLink(arg)) {
            StatusBarNotification notification = notification(arg);
            if (notification == null) System.out.println("no view shows: " + arg);
            else {
              // The shade sends the content intent and takes an auto-cancel notification away.
              notification.getNotification().contentIntent.send();
              if ((notification.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) notifications().cancel(notification.getTag(), notification.getId());
            }
          }
        } else if (command.startsWith("wait ")) {
          device.settle(Long.parseLong(arg), Long.parseLong(arg) > 10000 ? 5000 : 50);
        } else if (command.equals("quit")) {
          break;
        } else if (!shown) {
          System.out.println("the app is not shown");
        } else if (command.equals("home")) {
          device.home();
        } else if (command.startsWith("scroll")) {
          if (!device.scroll(command.equals("scroll up") ? -1 : 1)) System.out.println("nothing to scroll");
        } else if (command.startsWith("type ")) {
          View focus = device.root().findFocus();
          if (focus instanceof EditText) ((EditText) focus).getText().append(arg);
          else System.out.println("no focused field");
          // A phone's focused window shows a field's suggestions as it is typed in; here the host opens them.
          device.settle(300);
          if (focus instanceof AutoCompleteTextView && ((AutoCompleteTextView) focus).enoughToFilter()
              && ((AutoCompleteTextView) focus).getAdapter().getCount() > 0) ((AutoCompleteTextView) focus).showDropDown();
        } else if (command.equals("back")) {
          device.back();
        } else if (command.startsWith("shot ")) {
          View root = device.root();
          Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
          root.draw(new Canvas(bitmap));
          try (FileOutputStream out = new FileOutputStream(arg)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          }
        }
        device.settle(500);
        device.endFinished();
        print();
      }
    }

    /** Delivers a data message to the app's messaging service, as FCM does: the service is found by its action. */
    private void push(String[] titleAndBody) throws Exception {
      Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
      ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0).get(0);
      ServiceController<? extends FirebaseMessagingService> service =
          Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(FirebaseMessagingService.class), event).create();
      service.get().g(new d_2(Map.of("title", titleAndBody[0].trim(), "body", titleAndBody.length > 1 ? titleAndBody[1].trim() : "")));
      service.destroy();
    }

    /** The HTML the page was given as data, or "". */
    private static String html(WebView web) {
      return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static NotificationManager notifications() {
      return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The posted notification with that title, if there is one. */
    private static StatusBarNotification notification(String title) {
      for (StatusBarNotification posted : notifications().getActiveNotifications()) {
        if (title.equals(String.valueOf(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)))) return posted;
      }
      return null;
    }

    /** Hands the href of the shown page's link with that text to the page's WebViewClient, as a touch on it does. */
    private boolean followLink(String text) {
      for (View view : device.visible()) {
        for (Matcher link = LINK.matcher(view instanceof WebView ? html((WebView) view) : ""); link.find(); ) {
          if (link.group(2).replaceAll("<[^>]*>", "").trim().equals(text)) {
            WebView web = (WebView) view;
            // Of the HTML entities in an href, only &amp; is decoded here, whereas a WebView
            // decodes every entity in an attribute.
            String href = link.group(1).replace("&amp;", "&");
            // Only the String form of shouldOverrideUrlLoading is called here; Android from API 24
            // calls the WebResourceRequest form, whose default hands the URL to the String form,
            // so a client that overrides only the newer form is not consulted here.
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href)) web.loadUrl(href);
            return true;
          }
        }
      }
      return false;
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
      for (StatusBarNotification posted : notifications().getActiveNotifications()) {
        Bundle extras = posted.getNotification().extras;
        if (printed.add(posted.getNotification())) {
          System.out.println("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
      }
      if (!device.isOpen()) {
        System.out.println("(the app closed)");
        return;
      } else if (device.inBackground()) {
        System.out.println("(the app is in the background)");
        return;
      }
      System.out.println("[" + device.activity().getClass().getSimpleName() + "] " + String.join(" | ", device.texts()));
      for (View popup : popups()) System.out.println("popup: " + texts(popup));
      for (View view : device.visible()) {
        if (!(view instanceof WebView)) continue;
        String url = shadowOf((WebView) view).getLastLoadedUrl();
        System.out.println("page: " + (url != null ? url : html((WebView) view).replaceAll("(?s)<head.*?</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim()));
      }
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
