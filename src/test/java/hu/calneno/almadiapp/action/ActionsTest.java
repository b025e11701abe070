/*
 * Checks that each app action reaches the platform as the right intent and is reported to the fake
 * server. Most tests tap a visible item, take the newest recorded intent with lastIntent and look
 * for the log entry with awaitRequest. dispatch calls ActionDispatcher directly with
 * percent-encoded parameters, which covers cases the screens don't offer. launch empties the
 * server's request log after start-up, so later checks see only the traffic the test caused. All
 * waiting is done by settling the device in 100 ms steps.
 */
package hu.calneno.almadiapp.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import app.util.AppInfo;

import host.Device;
import host.PhoneTestBase;

import hu.calneno.almadiapp.AppSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The h1000dp qualifier sets the simulated screen height for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ActionsTest extends PhoneTestBase {
  /**
   * Waits up to 5 s for "Névjegy" as the sign that the menu is drawn. It then clears the received
   * requests, so start-up traffic can't satisfy a later awaitRequest.
   */
  private void launch() throws InterruptedException {
    device = Device.launch();
    assertNotNull(device.waitFor("Névjegy", 5000));
    server.getReceived().clear();
  }

  @Test
  public void sendMailOpensAMailToTheDecodedAddressAndLogsIt() throws Exception {
    launch();
    device.tap("Írjon nekünk");
    Intent mail = lastIntent(Intent.ACTION_SENDTO);
    assertEquals("mailto:info@almadi.example", mail.getScheme() + ":" + mail.getData().getSchemeSpecificPart());
    assertEquals("Kérdés", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Jó napot!", mail.getStringExtra(Intent.EXTRA_TEXT));
    // The log entry carries the action name and the decoded address as its parameter.
    awaitRequest("LogEventRequest", "Action=send_mail Params=info@almadi.example");

    dispatch("send_mail", "email", "a%40b.example", "subject", "K%C3%A9rd%C3%A9s", "body", "1%2B1+%3D+2");
    mail = lastIntent(Intent.ACTION_SENDTO);
    assertEquals("a@b.example", mail.getData().getSchemeSpecificPart());
    assertEquals("Kérdés", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("1+1 = 2", mail.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void phoneCallDialsTheNumberAndLogsIt() throws Exception {
    launch();
    device.tap("Hívjon");
    assertEquals("tel:0688123456", lastIntent(Intent.ACTION_DIAL).getDataString());
    awaitRequest("LogEventRequest", "Action=phone_call Params=0688123456");
  }

  @Test
  public void bannerRowOpensItsExternalLink() throws Exception {
    launch();
    device.tap("Látnivalók");
    View banner = device.activity().getWindow().getDecorView().findViewWithTag("banner");
    // The list fills in asynchronously, so the tagged banner is looked for up to 50 times. The 100
    // ms settle in the loop's update part runs only after a failed try, about 5 s in all.
    for (int i = 0; i < 50 && banner == null; i++, device.settle(100)) {
      banner = device.activity().getWindow().getDecorView().findViewWithTag("banner");
    }
    // The banner image sits in a list row whose parent is the ListView. performItemClick is given
    // that row and its adapter position, both found by walking up from the banner.
    View row = (View) banner.getParent();
    ListView list = (ListView) row.getParent();
    list.performItemClick(row, list.getPositionForView(row), 0);
    device.settle(300);
    assertEquals("https://almadi.example/", lastIntent(Intent.ACTION_VIEW).getDataString());
  }

  @Test
  public void playStoreItemOpensThePackagesStorePageAndAUrlAsItIs() throws Exception {
    launch();
    device.tap("Strandok és kikötők");
    assertNotNull(device.waitFor("Az alkalmazás a boltban", 5000));
    device.tap("Az alkalmazás a boltban");
    assertEquals("market://details?id=hu.calneno.almadiapp", lastIntent(Intent.ACTION_VIEW).getDataString());

    dispatch("open_play_store", "package", "https://store.example/app");
    assertEquals("https://store.example/app", lastIntent(Intent.ACTION_VIEW).getDataString());
  }

  @Test
  public void textPopupShowsItsLinkOpensItAndBackCloses() throws Exception {
    launch();
    device.tap("Névjegy");
    List<String> texts = device.texts();
    int at = texts.indexOf("Almádi útikalauz. Honlap:");
    // The popup's body text must come right after its title "Névjegy". It must be followed, in
    // order, by the link, the closing text and the OK button.
    assertTrue(texts.toString(), at > 0 && texts.get(at - 1).equals("Névjegy"));
    assertEquals(List.of("almadi.example/info", "Jó utat!", "OK"), texts.subList(at + 1, at + 4));
    device.tap("almadi.example/info");
    assertEquals("https://almadi.example/info", lastIntent(Intent.ACTION_VIEW).getDataString());
    // Opening the link also closes the popup.
    assertNull(device.find("Jó utat!"));

    // The [link] markers enclose a link target. The text around the link shows as separate pieces,
    // and the link shows as the address without its mailto: scheme, yet tapping it sends the full
    // mailto: URI.
    dispatch("show_text_popup", "content", "%C3%8Drjon%3A [link]mailto:info@almadi.example[link] vagy h%C3%ADvjon.", "button", "Rendben");
    assertNotNull(device.find("Írjon:"));
    assertNotNull(device.find("vagy hívjon."));
    device.tap("info@almadi.example");
    assertEquals("mailto:info@almadi.example", lastIntent(Intent.ACTION_SENDTO).getDataString());

    // After the popup is reopened, Back closes only the popup: the activity keeps running and the
    // menu item "Hívjon" stays visible.
    device.settle(1000);
    device.tap("Névjegy");
    device.back();
    assertNull(device.find("Jó utat!"));
    assertFalse(device.activity().isFinishing());
    assertNotNull(device.find("Hívjon"));
  }

  @Test
  public void unsupportedAppLinkOnlyShowsItsName() throws Exception {
    launch();
    device.tap("Látnivalók");
    assertNotNull(device.waitFor("Vár", 5000));
    device.tap("Vár");
    device.settle(1500);
    WebView page = find(device.activity().getWindow().getDecorView(), WebView.class).get(0);
    // Cleared here so the empty-log check below covers only what the unsupported link caused.
    server.getReceived().clear();
    // A true result means the page client took over the applink URL. Because share is not
    // supported, an error dialog names it, no intent is sent and no request reaches the server.
    assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "applink:action=share&title=Megosztás"));
    device.settle(1000);
    assertTrue(device.texts().containsAll(List.of("Hiba", "Nem támogatott művelet: share", "OK")));
    assertTrue(device.intents.isEmpty());
    assertTrue(server.getReceived().toString(), server.getReceived().isEmpty());
    device.tap("OK");
    assertNull(device.find("Nem támogatott művelet: share"));
    assertNotNull(device.find("Vár"));
  }

  @Test
  public void menuItemOpenedAndChangedActionsReachTheServer() throws Exception {
    // Launched without launch() so that the start-up UpdateSupportedActionsRequest stays in the
    // log to be found.
    device = Device.launch();
    awaitRequest("UpdateSupportedActionsRequest", "open_map_view");
    device.tap("Hírek");
    awaitRequest("OnMenuItemOpenedRequest", "ItemId=2");
    assertNotNull(device.waitFor("Vissza", 5000));

    SupportedActions.getInstance().setGoogleMapSupported(false); // as PoiMapView reports a failed map
    assertFalse(SupportedActions.getInstance().isSupported("open_map_view"));
    // Turning map support off rewrites the stored comma-separated list. It keeps 11 actions, the
    // set size shows none is listed twice, and open_map_view is gone.
    String stored = AppSettings.getInstance().getSupportedActions();
    List<String> actions = Arrays.asList(stored.split(","));
    assertEquals(11, new HashSet<>(actions).size());
    assertFalse(actions.contains("open_map_view"));
    // The server keeps a record per client, keyed by the Android id. The update is polled for up
    // to about 5 s because it arrives asynchronously.
    Map<String, String> client = server.getClient(AppInfo.getAndroidId());
    for (int i = 0; i < 50 && !stored.equals(client.get("SupportedActions")); i++) device.settle(100);
    assertEquals(stored, client.get("SupportedActions"));
  }

  /**
   * Reads the arguments as key, value pairs and passes the values still percent-encoded. It
   * dispatches with the title "Kapcsolat", then settles 300 ms so any intent or dialog has
   * appeared.
   */
  private void dispatch(String action, String... keysAndValues) throws InterruptedException {
    Map<String, String> params = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
    ActionDispatcher.getInstance().dispatch(action, "Kapcsolat", params);
    device.settle(300);
  }

  /**
   * Waits up to 30 × 100 ms for any intent, then removes and returns the newest one, so every call
   * consumes one recorded intent. It fails if that intent's action differs from the expected one.
   */
  private Intent lastIntent(String action) throws InterruptedException {
    for (int i = 0; i < 30 && device.intents.isEmpty(); i++) device.settle(100);
    assertFalse("no intent", device.intents.isEmpty());
    Intent intent = device.intents.remove(device.intents.size() - 1);
    assertEquals(action, intent.getAction());
    return intent;
  }

  /**
   * Polls up to 50 times, settling 100 ms between rounds. A match is a request that starts with
   * the request name and contains the part anywhere. Each round scans an array copy of the
   * received list.
   */
  private void awaitRequest(String name, String part) throws InterruptedException {
    for (int i = 0; i < 50; i++, device.settle(100)) {
      for (String r : server.getReceived().toArray(new String[0])) {
        if (r.startsWith(name) && r.contains(part)) return;
      }
    }
    throw new AssertionError(name + " with " + part + " not in " + server.getReceived());
  }
}
