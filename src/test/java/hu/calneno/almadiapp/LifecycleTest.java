/*
 * Robolectric tests of the main activity's lifecycle on a Device freshly launched before each
 * test. The server's log of received requests is the evidence for reloads and check-out. count
 * tallies those entries by request name, so each test reads it before and after the step it
 * checks.
 */
package hu.calneno.almadiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import app.util.BitmapUtils;
import app.util.ListenerRegistry;

import host.Device;
import host.PhoneTestBase;

import hu.calneno.almadiapp.model.MenuBadges;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main activity's lifecycle: pause and resume, idle timeout, back chain, destroy, low memory. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest extends PhoneTestBase {
  @Before
  public void launch() throws Exception {
    device = Device.launch();
  }

  @Test
  public void pauseHidesTheKeyboardAndResumeReloadsTheMenu() throws Exception {
    InputMethodManager keyboard = (InputMethodManager) device.activity().getSystemService(Context.INPUT_METHOD_SERVICE);
    keyboard.showSoftInput(device.activity().getWindow().getDecorView(), 0);
    // Precondition: the keyboard is showing before the pause.
    assertTrue(shadowOf(keyboard).isSoftInputVisible());
    long loads = count("LoadMainMenuRequest");
    device.controller().pause();
    assertFalse(shadowOf(keyboard).isSoftInputVisible());
    device.settle(10000);
    device.controller().resume();
    device.settle(2000);
    // Exactly one new menu load follows the resume.
    assertEquals(loads + 1, count("LoadMainMenuRequest"));
    assertNotNull(device.find("Látnivalók"));
  }

  /** MainController reads System.currentTimeMillis; instrumenting it makes that follow Robolectric's clock. */
  @Test
  @Config(instrumentedPackages = "hu.calneno.almadiapp.MainController")
  public void theActivityClosesAfterTenMinutesInTheBackground() throws Exception {
    device.controller().pause();
    device.controller().resume();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
    // After resume, eleven idle minutes in the foreground do not finish the activity.
    assertFalse(device.activity().isFinishing());

    device.controller().pause();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
    assertFalse(device.activity().isFinishing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
    // 9 + 2 = 11 minutes in the background do finish it, so the limit lies beyond 9 minutes and
    // within 11.
    assertTrue(device.activity().isFinishing());
  }

  @Test
  @Config(qualifiers = "h1000dp")
  public void backClosesOverlayWidgetPageAndScreenThenExits() throws Exception {
    // Each back closes the topmost layer in turn: the overlay, the rating widget, the page, the
    // sights screen, and finally the activity.
    device.tap("Névjegy");
    assertNotNull(device.find("Jó utat!"));
    device.back();
    assertNull(device.find("Jó utat!"));
    device.tap("Látnivalók");
    device.waitFor("Értékelje a várat", 3000);
    device.tap("Értékelje a várat");
    assertNotNull(device.find("Mentés"));
    device.back();
    assertNull(device.find("Mentés"));
    device.tap("Vár");
    device.settle(1000);
    // The list item is gone while the page is shown.
    assertNull(device.find("Református templom"));
    device.back();
    assertNotNull(device.find("Református templom"));
    device.settle(1000);
    device.back();
    assertNotNull(device.find("Névjegy"));
    assertFalse(device.activity().isFinishing());
    device.back();
    assertTrue(device.activity().isFinishing());
  }

  @Test
  public void exitButtonThenDestroySendsCheckOutAndClearsListenersAndBadges() throws Exception {
    // Precondition: the server's badge of 3 is set.
    assertEquals("3", MenuBadges.getInstance().getBadge(0));
    // The counter is an array so that the lambda can change it.
    int[] heard = {0};
    ListenerRegistry.getInstance().register((msg, data) -> heard[0]++);
    device.tap("Kilépés");
    assertTrue(device.activity().isFinishing());
    // Read after finishing but before destroy, so the count isolates the request sent by destroy.
    long checkOuts = count("CheckOutRequest");
    device.close();
    device.settle(1500);
    assertEquals(checkOuts + 1, count("CheckOutRequest"));
    // After destroy, a message reaches no listener.
    ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_HOME, null);
    assertEquals(0, heard[0]);
    assertNull(MenuBadges.getInstance().getBadge(0));
  }

  @Test
  public void lowMemoryDropsCachedImages() throws Exception {
    Bitmap back = BitmapUtils.loadBitmap("back.png");
    // A second call returns the cached instance.
    assertSame(back, BitmapUtils.loadBitmap("back.png"));
    device.activity().onLowMemory();
    // After onLowMemory, a new bitmap is loaded.
    assertNotSame(back, BitmapUtils.loadBitmap("back.png"));
  }

  private long count(String request) {
    // The trailing space matches the whole request name, so a longer name starting with it is not
    // counted.
    return server.getReceived().stream().filter(r -> r.startsWith(request + " ")).count();
  }
}
