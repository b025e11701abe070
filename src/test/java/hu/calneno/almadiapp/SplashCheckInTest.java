/*
 * Covers each outcome of the launch activity's check-in. These are a normal start, optional and
 * mandatory updates, server errors, disabled clients, no answer, startup messages, stored answer
 * data, cache pruning and the crash relaunch. Each test sets server settings or files, opens the
 * launch intent, and waits for a text or for MainActivity. It then checks the texts, started
 * intents, finishing state or stored singletons. Expected texts come from Localization keys. Two
 * tests catch the process exit with a SecurityManager and always remove it in finally.
 */
package hu.calneno.almadiapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.FileCache;
import app.util.Logger;

import host.Device;
import host.PhoneTestBase;

import hu.calneno.almadiapp.model.Keywords;
import hu.calneno.almadiapp.model.MenuList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Each outcome of the splash check-in, from LaunchActivity, with the server stand-in's data producing the case. */
@RunWith(RobolectricTestRunner.class)
public class SplashCheckInTest extends PhoneTestBase {
  private static String t(String key) {
    return Localization.getText(key);
  }

  /** Opens the launch activity as a launcher does and waits until the text shows. */
  private void splash(String text) throws Exception {
    // Keeps an existing device, so one test can show the splash several times.
    if (device == null) device = new Device();
    device.open(Device.launchIntent());
    // On timeout, the failure message lists the texts on screen.
    assertNotNull(device.texts().toString(), device.waitFor(text, 8000));
  }

  private void waitForMenu() throws Exception {
    // Polls up to 100 × 100 ms for MainActivity. The assertion then names whichever activity is
    // showing instead.
    for (int i = 0; i < 100 && !(device.activity() instanceof MainActivity); i++) device.settle(100);
    assertEquals(MainActivity.class, device.activity().getClass());
  }

  private String buttonUnder(String text) {
    List<String> texts = device.texts();
    // Texts come in screen order, so the one after the last match is the button below it. A text
    // that is missing gives index 0, the first text.
    return texts.get(texts.lastIndexOf(text) + 1);
  }

  /** The last visible view showing the text (the overlay's button lies above the menu's). */
  private static View last(View view, String text) {
    // An invisible view hides its whole subtree from the search.
    if (view.getVisibility() != View.VISIBLE) return null;
    View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View in = last(((ViewGroup) view).getChildAt(i), text);
      // Later matches replace earlier ones, so the last match in child order wins.
      found = in != null ? in : found;
    }
    return found;
  }

  @Test
  public void upToDateSplashStaysAtLeast3333MsThenOpensMenu() throws Exception {
    server.setSetting("Maintenance", "true"); // a first splash warms up the start; its check-in fails at once
    splash(t("error_communication"));
    server.setSetting("Maintenance", null);
    // start is taken before open. before moves to the start of each 50 ms step for as long as the
    // splash is still running.
    long start = System.nanoTime();
    device.open(Device.launchIntent());
    long before = System.nanoTime();
    Activity splash = device.activity();
    for (int i = 0; i < 300 && !splash.isFinishing(); i++) {
      before = System.nanoTime();
      device.settle(50);
    }
    // The splash ended within open, or in a step that began at most one step (sleep + idle) before its 3333 ms were up.
    assertTrue((before - start) / 1000000 >= 3333 - 150);
    waitForMenu();
  }

  @Test
  public void optionalUpdateDownloadsThroughStoreOrGoesOnLater() throws Exception {
    // A newer version with a URL gives the optional update screen.
    server.setSetting("Version", "210700");
    server.setSetting("URL", "https://store.example/almadi");
    splash(t("update_text"));
    assertEquals(List.of(t("update"), t("update_text"), t("later"), t("download")), device.texts());
    device.tap(t("download"));
    // The download tap starts an intent whose data is the server's URL.
    assertEquals("https://store.example/almadi", device.intents.get(0).getDataString());
    // Opening again shows the same screen, and "later" then goes on to the menu.
    splash(t("later"));
    device.tap(t("later"));
    waitForMenu();
  }

  @Test
  public void mandatoryUpdateOffersDownloadAndExitClosesApp() throws Exception {
    server.setSetting("Version", "210700");
    // Adding OldestSupportedVersion swaps "later" for "exit".
    server.setSetting("OldestSupportedVersion", "210650");
    splash(t("update_text"));
    assertEquals(List.of(t("update"), t("update_text"), t("exit"), t("download")), device.texts());
    device.tap(t("exit"));
    assertTrue(device.activity().isFinishing());
  }

  @Test
  public void blankUrlOrUnparsableVersionGoesOnToMenu() throws Exception {
    server.setSetting("Version", "210700");
    server.setSetting("URL", " ");
    device = new Device();
    device.open(Device.launchIntent());
    waitForMenu();
    // A version that is not a number, with no URL, also goes straight to the menu.
    server.setSetting("Version", "v2");
    server.setSetting("URL", null);
    device.open(Device.launchIntent());
    waitForMenu();
  }

  @Test
  public void errorResponseShowsMessageAndDataWithExitOnlyWhenNoRetry() throws Exception {
    server.setSetting("ErrorMessage", "Karbantartás");
    server.setSetting("ErrorData", "délig");
    splash("Karbantartás");
    // The message and the data are joined by a space. Only exit is offered, since retry is not
    // allowed.
    assertEquals(List.of(t("error"), "Karbantartás délig", t("exit")), device.texts());
    device.tap(t("exit"));
    assertTrue(device.activity().isFinishing());
  }

  @Test
  public void retryRerunsTheWholeCheckIn() throws Exception {
    server.setSetting("ErrorMessage", "Karbantartás");
    server.setSetting("ErrorAllowRetry", "true");
    splash(t("try_again"));
    server.setSetting("ErrorMessage", null);
    device.tap(t("try_again"));
    waitForMenu();
    // Two CheckInRequests show that retry ran the whole check-in again.
    assertEquals(2, server.getReceived().stream().filter(r -> r.startsWith("CheckInRequest")).count());
  }

  @Test
  public void disabledClientShowsConnectivityTextWithRetry() throws Exception {
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "hw-42");
    // The device's id matches one entry of the comma-separated disabled list.
    server.setSetting("DisabledClients", "hw-1,hw-42");
    splash(t("try_again"));
    // A disabled client gets the communication error text with both exit and retry.
    assertEquals(List.of(t("error"), t("error_communication").replace('\n', ' '), t("exit"), t("try_again")), device.texts());
  }

  static final class NoExit extends SecurityManager {
    /**
     * volatile, because exit may be called on another thread while the loop below polls this
     * field.
     */
    volatile Integer status;

    /**
     * Permits every other check, so installing this manager blocks only exit.
     */
    @Override
    public void checkPermission(java.security.Permission perm) {
    }

    @Override
    public void checkExit(int code) {
      status = code;
      // Throwing stops the exit after its code has been recorded.
      throw new SecurityException("exit " + code);
    }
  }

  /** The process end is caught by a security manager, so the test JVM lives on. */
  @Test
  @SuppressWarnings("removal")
  public void internalServerErrorWithArrayIndexEndsTheProcess() throws Exception {
    server.setSetting("ErrorMessage", "INTERNAL_SERVER_ERROR");
    server.setSetting("ErrorData", "ArrayIndexOutOfBoundsException");
    NoExit noExit = new NoExit();
    System.setSecurityManager(noExit);
    try {
      device = new Device();
      device.open(Device.launchIntent());
      // Polls up to 10 s for the exit call.
      for (int i = 0; i < 100 && noExit.status == null; i++) device.settle(100);
    } finally {
      System.setSecurityManager(null);
    }
    // The test expects exit code 0, the process killed, and the activity finishing.
    assertEquals(Integer.valueOf(0), noExit.status);
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    assertTrue(device.activity().isFinishing());
  }

  @Test
  public void noAnswerPicksTextByHelloFileAndNetwork() throws Exception {
    server.setSetting("Maintenance", "true");
    splash(t("error_communication"));
    // With the server stopped there is no answer at all, and the unavailable text is shown with
    // the app title filled in.
    server.stop();
    splash(t("error_unavailable_server").replace("${app_title}", t("app_title")));
    // With no active network, the connection text is shown instead.
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    splash(t("error_connection").replace('\n', ' '));
    assertNotNull(device.find(t("try_again")));
  }

  @Test
  public void startupMessageShowsAfterMenuWithOkOrForcedExit() throws Exception {
    server.setSetting("StartupMessageTitle", "Hír");
    server.setSetting("StartupMessageText", "Ma zárva");
    // A time one hour (3600000 ms) ahead keeps the message due.
    server.setSetting("StartupMessageTime", Long.toString(System.currentTimeMillis() + 3600000));
    device = Device.launch();
    assertNotNull(device.waitFor("Ma zárva", 2000));
    assertEquals(t("ok"), buttonUnder("Ma zárva"));
    device.tap(t("ok"));
    assertNull(device.find("Ma zárva"));
    assertFalse(device.activity().isFinishing());
    // A forced exit turns the message's button into "exit".
    server.setSetting("StartupMessageForcexit", "true");
    device.open(Device.launchIntent());
    waitForMenu();
    assertNotNull(device.waitFor("Ma zárva", 5000));
    assertEquals(t("exit"), buttonUnder("Ma zárva"));
    // The overlay's "exit" is the last visible match, and its nearest clickable ancestor takes the
    // click.
    View exit = last(device.root(), t("exit"));
    while (!exit.isClickable()) exit = (View) exit.getParent();
    exit.performClick();
    device.settle(500);
    assertTrue(device.activity().isFinishing());
  }

  @Test
  public void pastStartupMessageShowsNothing() throws Exception {
    server.setSetting("StartupMessageText", "Tegnapi hír");
    // A time one minute in the past makes the message stale, so nothing is shown.
    server.setSetting("StartupMessageTime", Long.toString(System.currentTimeMillis() - 60000));
    device = Device.launch();
    assertNull(device.find("Tegnapi hír"));
  }

  @Test
  public void restOfTheAnswerIsStored() throws Exception {
    // Debug starts off, so the final assertion shows that the answer's IsDebug turned it on.
    Logger.setDebug(false);
    server.setSetting("IsDebug", "true");
    server.setSetting("AdMobUnitId", "unit-7");
    server.setFile("keywords.txt", "alfa béta\ngamma");
    server.setFile("categories.xml", "<categories><category><id>k1</id><name>Kilátók</name></category></categories>");
    device = Device.launch();
    assertEquals(List.of("Kilátók"), MenuList.getInstance().getNames());
    assertArrayEquals(new String[] {"alfa", "béta", "gamma"}, Keywords.getInstance().getWords());
    assertEquals("unit-7", AppSettings.getInstance().getAdmobUnitId());
    assertTrue(Logger.isDebug());
  }

  @Test
  public void cacheListDropsRemovedAndOutdatedCopies() throws Exception {
    FileCache cache = FileCache.getInstance();
    // Three one-byte cached copies. After the check-in, news.html is removed, castle.html is
    // dropped after it changes on the server, and church.html stays.
    for (String file : new String[] {"news.html", "castle.html", "church.html"}) cache.save(file, new byte[] {1});
    Thread.sleep(20);
    server.setFile("pages/castle.html", "<p>új</p>");
    server.setSetting("RemovedFiles", "news.html");
    device = new Device();
    device.open(Device.launchIntent());
    waitForMenu();
    assertFalse(cache.contains("news.html"));
    assertFalse(cache.contains("castle.html"));
    assertTrue(cache.contains("church.html"));
  }

  @Test
  @SuppressWarnings("removal")
  public void crashRelaunchesSplashWithTheStackTrace() throws Exception {
    device = Device.launch();
    NoExit noExit = new NoExit();
    System.setSecurityManager(noExit);
    try {
      // Calls the default handler directly on this thread. Its exit attempt throws
      // SecurityException from NoExit, which is caught here.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
    } catch (SecurityException expected) {
    } finally {
      System.setSecurityManager(null);
    }
    assertNotNull(noExit.status);
    // The handler must have started LaunchActivity with a report whose text begins with the
    // exception's class and message.
    Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
    assertTrue(relaunch.getStringExtra("EXTRA_ERROR_REPORT").startsWith("java.lang.IllegalStateException: boom"));
    // The relaunched splash hands the report to RemoteLogger (which posts nothing) and checks in as usual.
    device.open(relaunch);
    waitForMenu();
  }
}
