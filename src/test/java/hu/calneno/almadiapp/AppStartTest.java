/*
 * Starts the app as the launcher would and checks the first screen against what the test server
 * sends. It expects the main activity, the four menu labels, the first item's badge, and two
 * banners, the lower of which opens a link naming the app's package.
 */
package hu.calneno.almadiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import host.Device;
import host.PhoneTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends PhoneTestBase {
  @Test
  public void launcherStartShowsTheServersMainMenu() throws Exception {
    device = Device.launch();

    assertEquals(MainActivity.class, device.activity().getClass());
    // Waits up to 5 s, since the menu arrives from the server.
    assertNotNull(device.waitFor("Névjegy", 5000));
    List<String> texts = device.texts();
    assertTrue(texts.toString(), texts.containsAll(List.of("Látnivalók", "Hírek", "Keresés", "Névjegy")));
    // The first item's badge counts up towards the server's 3.
    assertNotNull(device.waitFor("3", 2000));
    // Both banners show the server's images; the lower one opens the store page its action names.
    List<ImageView> banners = new ArrayList<>();
    collectBanners(device.activity().getWindow().getDecorView(), banners);
    assertEquals(2, banners.size());
    banners.get(1).performClick();
    device.settle(200);
    // Exactly one intent was started by the click.
    assertEquals(1, device.intents.size());
    assertTrue(device.intents.get(0).getDataString().contains("hu.calneno.almadiapp"));
  }

  private static void collectBanners(View view, List<ImageView> into) {
    // A hidden view skips its whole subtree.
    if (view.getVisibility() != View.VISIBLE) return;
    // Only clickable images wider than 200 px count, which leaves out small clickable images.
    if (view instanceof ImageView && view.hasOnClickListeners() && view.getWidth() > 200) into.add((ImageView) view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectBanners(((ViewGroup) view).getChildAt(i), into);
    }
  }
}
