/*
 * Checks how push tokens are sent, how a push message becomes a notification, and how the ad
 * banner is set up and released. Each test launches the app against the test server, drives
 * lifecycle steps, and counts the requests in the server's log. A fixed ANDROID_ID lets the
 * server's per-client record be read back. The static AdView fill flag is reset after every test.
 */
package hu.calneno.almadiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.d_2;

import host.Device;
import host.PhoneTestBase;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push token and messages, and the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAdsTest extends PhoneTestBase {
  @Before
  public void setAndroidId() throws Exception {
    // The server keys each client by this id, and getClient("i9-phone") below reads that same
    // record.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "i9-phone");
  }

  @After
  public void resetAdFill() {
    // noFill is static, so a test that set it would make the banner load fail in every later test.
    AdView.noFill = false;
  }

  @Test
  public void pushTokenIsSentOncePerTokenAndAgainAfterAFailure() throws Exception {
    device = Device.launch();
    String first = PushTokenManager.getInstance().getToken();
    assertNotNull(first);
    // The first token goes out with the check-in and with the first menu load, once each.
    assertEquals(1, count("CheckInRequest", "PushToken=" + first));
    assertEquals(1, count("LoadMainMenuRequest", "PushToken=" + first));
    assertEquals(first, server.getClient("i9-phone").get("PushToken"));

    // A new token arrives while the server is down: the failed send is repeated once it answers again.
    String next = "token-" + System.nanoTime();
    // Calls i on a directly built FcmService with the new token while the app is still running.
    Robolectric.buildService(FcmService.class).create().get().i(next);
    server.setSetting("Maintenance", "true");
    // This first return happens during maintenance, so the send fails. The second return, with
    // maintenance off, must repeat it.
    comeBack();
    server.setSetting("Maintenance", null);
    comeBack();
    // The menu load asks to send the token before and after it loads: it goes once.
    assertEquals(1, count("UpdatePushTokenRequest", "PushToken=" + next));
    assertEquals(next, server.getClient("i9-phone").get("PushToken"));
    // The menu load after the server recovers carries the new token, exactly once.
    assertEquals(1, count("LoadMainMenuRequest", "PushToken=" + next));
  }

  @Test
  public void pushMessageShowsANotificationThatBringsTheAppBack() throws Exception {
    device = Device.launch();
    Activity main = device.activity();
    // The app is sent to the background before the message arrives.
    device.home();
    // Passes g a d_2 built from a title and body map.
    Robolectric.buildService(FcmService.class).create().get().g(new d_2(Map.of("title", "Hír", "body", "Ma koncert")));

    Application app = RuntimeEnvironment.getApplication();
    List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    assertEquals(1, shown.size());
    assertEquals("Hír", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Ma koncert", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // Its intent is the launcher's: the running app comes back with its menu, no second splash or check-in.
    shown.get(0).contentIntent.send();
    device.settle(1000);
    // The same activity instance is in front, so the intent resumed the running app instead of
    // creating another.
    assertSame(main, device.activity());
    assertFalse(device.inBackground());
    assertTrue(device.texts().contains("Látnivalók"));
    // An empty part matches every CheckInRequest, so this counts all check-ins, which is still
    // one.
    assertEquals(1, count("CheckInRequest", ""));
  }

  @Test
  public void adBannerUsesTheCheckInUnitIdAndIsReleasedOnDestroy() throws Exception {
    server.setSetting("AdMobUnitId", "unit-from-check-in");
    device = Device.launch();
    AdView ad = find(device.activity().getWindow().getDecorView(), AdView.class).get(0);
    assertEquals(View.VISIBLE, ad.getVisibility());
    // The unit id is read by reflection from the adUnitId field of the first AdView in the window.
    Field unitId = AdView.class.getDeclaredField("adUnitId");
    unitId.setAccessible(true);
    assertEquals("unit-from-check-in", unitId.get(ad));
    // Below the content, as the last child of the root layout.
    ViewGroup root = (ViewGroup) ad.getParent().getParent();
    assertEquals(ad.getParent(), root.getChildAt(root.getChildCount() - 1));
    device.close();

    // A failed load keeps the banner hidden; destroy released the old view, so a new one is made.
    AdView.noFill = true;
    device = Device.launch();
    AdView failed = find(device.activity().getWindow().getDecorView(), AdView.class).get(0);
    // After the relaunch the banner is a different instance, so the destroyed one was not reused.
    assertNotEquals(ad, failed);
    assertEquals(View.GONE, failed.getVisibility());
    device.close();

    // A unit id of "0" means no AdView is created at all.
    server.setSetting("AdMobUnitId", "0");
    device = Device.launch();
    assertEquals(List.of(), find(device.activity().getWindow().getDecorView(), AdView.class));
  }

  /** Leaves the app and comes back ten seconds later (the menu reloads at most every ten). */
  private void comeBack() throws InterruptedException {
    // Ten seconds between pause and resume clear the reload interval. The 2.5 s after resume lets
    // the menu load and the token send finish.
    device.controller().pause();
    device.settle(10000);
    device.controller().resume();
    device.settle(2500);
  }

  private int count(String request, String part) {
    int n = 0;
    for (String received : server.getReceived()) {
      // The name must be followed by a space, so one request name never matches a longer name that
      // starts with it. An empty part counts every request of that name.
      if (received.startsWith(request + " ") && received.contains(part)) n++;
    }
    return n;
  }
}
