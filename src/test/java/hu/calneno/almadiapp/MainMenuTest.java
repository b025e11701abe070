/*
 * Drives the main menu of a launched app against the test server, then checks the server's request
 * log and the views under the grid that holds the "Névjegy" label. Tests that relaunch first
 * record the log size, so the helpers count only the requests made after that point. Before each
 * test the base menu XML is read from disk. Tests edit it with string replacement before handing
 * it to the server, so every edit starts from the same text.
 */
package hu.calneno.almadiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.FileCache;

import hu.calneno.almadiapp.model.MenuBadges;

import host.Device;
import host.PhoneTestBase;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest extends PhoneTestBase {
  // MainMenuScreen's view tags: thumbnail 1, badge 4.
  private static final Integer THUMBNAIL = 1, BADGE = 4;
  private String menu;

  @Before
  public void readMenu() throws Exception {
    // Read as UTF-8 because the labels hold accented characters; if the file is missing, every
    // test fails in setup.
    menu = new String(Files.readAllBytes(Paths.get("stubs/data/mainmenu.xml")), "UTF-8");
  }

  @Test
  public void gridFillsFromOneBatchedIconDownloadAndWideLabelsTakeTheirMultiLineLabel() throws Exception {
    device = Device.launch();

    // From index 0 the whole log counts, so a size of exactly one means every icon came in a
    // single request.
    List<String> files = fileRequests(0);
    GridLayout grid = grid();
    assertEquals(files.toString(), 1, files.size());
    // The File value of that one request is a comma-separated list of names. Two names must mean
    // two grid items.
    assertEquals(grid.getChildCount(), files.get(0).split(",").length);
    for (int i = 0; i < grid.getChildCount(); i++) {
      assertEquals(View.VISIBLE, grid.getChildAt(i).getVisibility());
      // The icon bytes are read back from the file cache under the entry's icon name, so the shown
      // bitmap is compared with the downloaded file itself.
      byte[] icon = FileCache.getInstance().load(MenuBadges.getInstance().entryAt(i).getIcon());
      assertTrue(thumbnail(grid.getChildAt(i)).sameAs(BitmapFactory.decodeByteArray(icon, 0, icon.length)));
    }
    // The label is found by its second word. The asserted text shows that the wide label carries
    // its own line break.
    assertEquals("Strandok és\nkikötők", ((TextView) device.find("kikötők")).getText().toString());
  }

  @Test
  public void iconsPersistAcrossRestartFillAtOnceAndTheCacheListRefreshesThem() throws Exception {
    device = Device.launch();
    device.close();
    // The log size taken after the first run has filled the cache marks where the second run's
    // requests begin.
    int before = server.getReceived().size();
    device = Device.launch();
    // No icon request after the restart, yet every item is visible: the icons come from the kept
    // cache.
    assertEquals(List.of(), fileRequests(before));
    GridLayout grid = grid();
    for (int i = 0; i < grid.getChildCount(); i++) assertEquals(View.VISIBLE, grid.getChildAt(i).getVisibility());

    device.close();
    // Listing icon_news.png as removed makes the next start drop that copy, so it is the only icon
    // fetched again.
    server.setSetting("RemovedFiles", "icon_news.png");
    before = server.getReceived().size();
    device = Device.launch();
    assertEquals(List.of("icon_news.png"), fileRequests(before));
  }

  @Test
  public void numericBadgesCountUpEvery333MsAndDisappearOnceOpened() throws Exception {
    // On the last item, which the grid binds once after its icon arrives, one counter runs.
    server.setFile("mainmenu.xml", menu.replace("<button>OK</button></Item>", "<button>OK</button><Badge>40</Badge></Item>"));
    device = Device.launch();
    // The badge is a sibling of the label in the same item view, so it is looked up by tag from
    // the label's parent.
    TextView badge = (TextView) ((View) device.waitFor("Névjegy", 5000).getParent()).findViewWithTag(BADGE);
    List<Integer> shown = new ArrayList<>();
    int sinceChange = 0;
    // Polls in 100 ms steps for at most 150 rounds (15 s) until the badge reads 40. sinceChange
    // counts the rounds since the value last changed.
    for (int i = 0; i < 150 && !badge.getText().toString().equals("40"); i++, sinceChange++) {
      // An empty badge reads as 0 and is never recorded.
      int value = badge.getText().length() == 0 ? 0 : Integer.parseInt(badge.getText().toString());
      if (value > 0 && (shown.isEmpty() || value != shown.get(shown.size() - 1))) {
        // The first two recorded values skip the timing check. After them, each new value must be
        // higher and arrive at least three 100 ms rounds after the previous one.
        assertTrue(shown + " after " + sinceChange + "00 ms", shown.size() < 2 || (value > shown.get(shown.size() - 1) && sinceChange >= 3));
        shown.add(value);
        sinceChange = 0;
      }
      device.settle(100);
    }
    assertEquals("40", badge.getText().toString());
    // More than two distinct values proves the badge counted up rather than jumping straight to
    // 40.
    assertTrue(shown.toString(), shown.size() > 2);

    device.tap("Névjegy");
    assertEquals(View.GONE, badge.getVisibility());
    device.back();
  }

  @Test
  public void upperBannerOpensItsPageAndBackReturnsToTheMenu() throws Exception {
    device = Device.launch();
    // The banner is the first child of the grid's parent. Its drawable must already be a loaded
    // bitmap before the click.
    View banner = ((ViewGroup) grid().getParent()).getChildAt(0);
    assertTrue(((ImageView) banner).getDrawable() instanceof BitmapDrawable);
    banner.performClick();
    device.settle(1500);
    // The menu label is gone and "Hírek" is found, so the banner's page has replaced the menu.
    // Back must bring the menu back.
    assertNull(device.find("Névjegy"));
    assertNotNull(device.find("Hírek"));
    device.back();
    assertNotNull(device.find("Névjegy"));
  }

  @Test
  public void emptyMenuShowsTheErrorOverlayAndRetryLoadsItAgain() throws Exception {
    // A menu with no items makes the launch show the error overlay with its "Újra" button.
    server.setFile("mainmenu.xml", "<MainMenu><MainMenuItems></MainMenuItems></MainMenu>");
    device = Device.launch();
    assertNotNull(device.find("Újra"));
    // While the overlay shows, exactly two visible texts equal "Kilépés".
    assertTrue(device.texts().toString(), device.texts().stream().filter("Kilépés"::equals).count() == 2);

    server.setFile("mainmenu.xml", menu);
    device.settle(7000);
    device.tap("Újra");
    assertNotNull(device.waitFor("Névjegy", 3000));
  }

  @Test
  public void menuReloadsOnResumeOnlyAfter9999Ms() throws Exception {
    device = Device.launch();
    // The changed label reveals whether a later reload fetched the new file.
    server.setFile("mainmenu.xml", menu.replace(">Hívjon<", ">Hívjon minket<"));
    int loads = menuLoads();
    resume();
    // A resume shortly after launch makes no new menu request.
    assertEquals(loads, menuLoads());

    device.settle(7000);
    resume();
    // Only after the long wait does a resume add exactly one load, and the new label then appears.
    assertEquals(loads + 1, menuLoads());
    assertNotNull(device.waitFor("Hívjon minket", 3000));
  }

  private void resume() throws InterruptedException {
    // Runs pause and then resume through Instrumentation. The 1.5 s settle gives any reload
    // request time to reach the server.
    new Instrumentation().callActivityOnPause(device.activity());
    new Instrumentation().callActivityOnResume(device.activity());
    device.settle(1500);
  }

  private int menuLoads() {
    // Counts menu loads in the whole log, so callers compare a count taken before with one taken
    // after.
    return (int) new ArrayList<>(server.getReceived()).stream().filter(r -> r.startsWith("LoadMainMenuRequest")).count();
  }

  /** The File of each LoadFileRequest from the index on. */
  private List<String> fileRequests(int from) {
    List<String> files = new ArrayList<>();
    List<String> received = new ArrayList<>(server.getReceived());
    // from must not exceed the log size, or subList throws.
    for (String r : received.subList(from, received.size())) {
      // Only icon requests count. The name is everything after "File=", so "File=icon_news.png"
      // gives "icon_news.png".
      if (r.startsWith("LoadFileRequest") && r.contains("icon_")) files.add(r.substring(r.indexOf("File=") + 5));
    }
    return files;
  }

  private static android.graphics.Bitmap thumbnail(View item) {
    // Assumes the tagged view is an ImageView showing a BitmapDrawable; any other drawable throws
    // ClassCastException.
    return ((BitmapDrawable) ((ImageView) item.findViewWithTag(THUMBNAIL)).getDrawable()).getBitmap();
  }

  private GridLayout grid() throws InterruptedException {
    // Waits up to 5 s for the label, then climbs its parents to the first GridLayout, which is the
    // menu grid.
    View label = device.waitFor("Névjegy", 5000);
    while (!(label instanceof GridLayout)) label = (View) label.getParent();
    return (GridLayout) label;
  }
}
