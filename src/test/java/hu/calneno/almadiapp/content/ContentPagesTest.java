/*
 * Checks how content pages open and how navigation works. HTML pages show in a WebView with
 * app-served images and applink navigation, and XML lists show in a ListView with icons, stars and
 * banners. Back and home walk between pages and screens. Every test starts from an app freshly
 * launched by the @Before method. The helpers walk the activity's visible view tree. stars and
 * home compare bitmaps by reference with the objects BitmapUtils returns, not by content.
 */
package hu.calneno.almadiapp.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.util.BitmapUtils;
import app.util.FileCache;

import host.Device;
import host.PhoneTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentPagesTest extends PhoneTestBase {
  /**
   * The text of the page shown when a requested file can't be loaded.
   */
  private static final String NOT_FOUND = "A keresett oldal nem található.";

  @Before
  public void launch() throws Exception {
    device = Device.launch();
  }

  @Test
  public void htmlPageTakesItsTitleFetchesAppImagesAndRunsAppLinks() throws Exception {
    device.tap("Hírek");
    device.settle(1000);
    WebView web = views(WebView.class).get(0);
    assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Nyári programok"));

    // The page client intercepts appimg: URLs and answers with PNG data that must decode to a
    // bitmap.
    WebResourceResponse image = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "appimg:castle_photo.png");
    assertEquals("image/png", image.getMimeType());
    assertNotNull(BitmapFactory.decodeStream(image.getData()));

    // A true result means the client handled the applink, opening church.html as a new page.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "applink:action=load_file&file=church.html&title=Templom"));
    device.settle(1500);
    // The page's <title> replaces the link's title.
    assertNotNull(device.find("Református templom"));
    assertNull(device.find("Templom"));
  }

  @Test
  public void listShowsValidItemsWithIconsRatingsAndBannersAndDispatchesTaps() throws Exception {
    device.tap("Látnivalók");
    device.settle(1500);
    ListView list = views(ListView.class).get(0);
    // The share item (unsupported action) and the item without an action are dropped.
    assertEquals(7, list.getAdapter().getCount());
    View castle = list.getAdapter().getView(0, null, list);
    ImageView icon = (ImageView) castle.findViewWithTag("icon");
    assertEquals(View.VISIBLE, icon.getVisibility());
    // Once the icon has loaded it is visible and the view tagged pb is gone.
    assertEquals(View.GONE, castle.findViewWithTag("pb").getVisibility());
    byte[] castleIcon = FileCache.getInstance().load("icon_castle.png");
    // sameAs compares pixels, so the shown icon must match the cached icon_castle.png decoded
    // again.
    assertTrue(((Bitmap) bitmap(icon)).sameAs(BitmapFactory.decodeByteArray(castleIcon, 0, castleIcon.length)));
    // Every row has five stars. The first row has 5 yellow and none empty; the second has 4 yellow
    // and 1 empty.
    assertEquals(List.of(5, 0), stars(list.getAdapter().getView(0, null, list)));
    assertEquals(List.of(4, 1), stars(list.getAdapter().getView(1, null, list)));
    // Row 4 is a banner row. Its bitmap is set later, so the settle comes before checking that it
    // is the very object decodeCached returns for banner_list.png.
    View banner = list.getAdapter().getView(4, null, list);
    device.settle(1000);
    assertSame(BitmapUtils.decodeCached(null, "banner_list.png"), bitmap((ImageView) banner.findViewWithTag("banner")));

    // Clicking the banner row sends its link as the first recorded intent.
    list.performItemClick(banner, 4, 4);
    device.settle(500);
    assertEquals("https://almadi.example/", device.intents.get(0).getDataString());
    device.tap("Strandok");
    device.settle(1000);
    // A further list; text and title attributes win over the title element.
    assertNotNull(device.find("Strandok és kikötők"));
    assertNotNull(device.find("Kikötő, vitorlások"));
    assertNotNull(device.find("Írjon a strandnak"));
  }

  @Test
  public void internalLinkOpensWebPageOnItsUrl() throws Exception {
    device.tap("kikötők");
    device.waitFor("Városi strand", 3000);
    ListView list = views(ListView.class).get(0);
    // Row 4 of the list holds an internal link. Only the position matters to the click, so no view
    // is passed. The page opens in a WebView on its URL and takes the title "A strand honlapja".
    list.performItemClick(null, 4, 4);
    device.settle(1500);
    WebView web = views(WebView.class).get(0);
    assertEquals("https://almadi.example/strand", shadowOf(web).getLastLoadedUrl());
    assertNotNull(device.find("A strand honlapja"));
  }

  @Test
  public void missingFileShowsPageNotFoundAndBackReturnsToPreviousPageOrMenu() throws Exception {
    device.tap("Látnivalók");
    device.waitFor("Helytörténeti múzeum", 3000);
    device.tap("Helytörténeti múzeum");
    // The museum item points at a missing file. Back from the not-found page returns to the list
    // that holds "Református templom".
    assertNotNull(device.waitFor(NOT_FOUND, 3000));
    device.back();
    assertNull(device.find(NOT_FOUND));
    assertNotNull(device.find("Református templom"));

    // With news.html removed on the server, Hírek also gives the not-found page. Since that page
    // was opened straight from the menu, Back leads to the menu.
    server.setFile("pages/news.html", null);
    device.settle(1000);
    device.back();
    device.tap("Hírek");
    assertNotNull(device.waitFor(NOT_FOUND, 3000));
    device.back();
    assertNull(device.find(NOT_FOUND));
    assertNotNull(device.find("Névjegy"));
  }

  @Test
  public void backAndHomeWalkThePageHistoryAndScreens() throws Exception {
    device.tap("Látnivalók");
    device.waitFor("Strandok", 3000);
    device.tap("Strandok");
    device.waitFor("Kikötő, vitorlások", 3000);
    device.tap("Kikötő, vitorlások");
    device.settle(1500);
    // Only one WebView is in the visible layout, so earlier pages are not left visible underneath.
    assertEquals(1, views(WebView.class).size());
    device.back();
    assertNotNull(device.find("Kikötő, vitorlások"));
    device.settle(1000);
    device.back();
    assertNotNull(device.find("Református templom"));

    device.tap("Strandok");
    device.settle(1000);
    // Home jumps from a nested page straight to the menu. Back there finishes the activity, which
    // shows the page history was dropped.
    home().performClick();
    device.settle(1000);
    assertNotNull(device.find("Névjegy"));
    device.back();
    assertTrue(device.activity().isFinishing());
  }

  /**
   * Returns the visible ImageView whose bitmap is the very object loadScaled returns for home.png.
   * It fails the test if there is none.
   */
  private ImageView home() {
    for (ImageView view : views(ImageView.class)) {
      if (bitmap(view) == BitmapUtils.loadScaled("home.png")) return view;
    }
    throw new AssertionError("no home button");
  }

  /** Yellow and empty stars of a list row. */
  private static List<Integer> stars(View row) {
    // A child counts as yellow only if its bitmap is the loaded star_yellow.png object; every
    // other child counts as empty.
    LinearLayout stars = (LinearLayout) row.findViewWithTag("stars");
    int yellow = 0;
    for (int i = 0; i < stars.getChildCount(); i++) {
      if (bitmap((ImageView) stars.getChildAt(i)) == BitmapUtils.loadBitmap("star_yellow.png")) yellow++;
    }
    return List.of(yellow, stars.getChildCount() - yellow);
  }

  /**
   * Returns null when the drawable is not a BitmapDrawable, including when there is no drawable at
   * all.
   */
  private static Object bitmap(ImageView view) {
    return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
  }

  private <T extends View> List<T> views(Class<T> type) {
    List<T> into = new ArrayList<>();
    collect(device.activity().getWindow().getDecorView(), type, into);
    return into;
  }

  /**
   * Walks the tree depth-first, stopping at any view that is not VISIBLE, so children of hidden or
   * gone groups are never gathered. Matches are added in layout order.
   */
  private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (type.isInstance(view)) into.add(type.cast(view));
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
    }
  }
}
