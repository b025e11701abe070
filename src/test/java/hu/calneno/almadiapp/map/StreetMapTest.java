package hu.calneno.almadiapp.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.ListenerRegistry;


import host.Device;
import host.PhoneTestBase;

import hu.calneno.almadiapp.MainController;
import hu.calneno.almadiapp.action.ActionDispatcher;
import hu.calneno.almadiapp.action.SupportedActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.PointL;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreetMapTest extends PhoneTestBase {
  @Test
  public void tileServerDecidesWhetherTheStreetMapOpens() throws Exception {
    device = Device.launch();
    // waitFor gives up after three seconds and returns null, so this fails if the street-map menu
    // entry never shows.
    assertNotNull(device.waitFor("Utcatérkép", 3000));
    assertTrue(SupportedActions.getInstance().isSupported("open_street_map"));

    // With the server stopped, the recreated activity must no longer report the action as
    // supported, and a route message sent with an empty parameter map must leave the failure text
    // somewhere in the activity's window.
    server.stop();
    device.controller().recreate();
    device.settle(1000);
    assertFalse(SupportedActions.getInstance().isSupported("open_street_map"));
    ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_ROUTE, new HashMap<String, Object>());
    device.settle(500);
    assertTrue(has(device.controller().get().getWindow().getDecorView(), "Nem sikerült megnyitni a térképet."));
  }

  @Test
  public void showPlaceLoadsThePlacesAsMarkers() throws Exception {
    device = Device.launch();
    // Markers must follow the order of pageIds (castle, church, beach), and the map must take the
    // given zoom of 14.
    open("title", "Minden", "pageIds", "castle,church,beach", "zoom", "14");
    assertTrue(device.texts().contains("Minden"));
    assertEquals(List.of("Vár", "Református templom", "Városi strand"), markers());
    // With no category the spinner's container must be GONE, not merely left empty.
    assertEquals(View.GONE, ((View) spinner().getParent()).getVisibility());
    assertEquals(14, mapView().getProjection().getZoomLevel(), 0);
    assertCentre(47.0288, 18.0174);
    // pin_128.png unless the page icon is cached (the beach's is, from the menu): then PinIconFactory's pin.
    assertEquals(List.of(128, 128), List.of(pinHeight(0), pinHeight(1)));
    // The beach's cached icon gives it a pin shorter than the 128-pixel default.
    assertTrue(pinHeight(2) < 128);
    // The received list doubles as the failure message, so a failing run shows what reached the
    // server.
    assertTrue(server.getReceived().toString(), server.getReceived().toString().contains("open_street_map"));

    // A category opening passes no zoom and no pageIds; the test expects zoom 16, the spinner
    // shown with the category's name, and the beach as the only marker.
    open("category", "beaches");
    assertEquals(View.VISIBLE, ((View) spinner().getParent()).getVisibility());
    assertTrue(has(spinner(), "Strandok"));
    assertEquals(16, mapView().getProjection().getZoomLevel(), 0);
    assertEquals(List.of("Városi strand"), markers());
    // Picking the first spinner entry reloads the markers within the settle, and the castle and
    // the church replace the beach.
    spinner().setSelection(0);
    device.settle(1500);
    assertEquals(List.of("Vár", "Református templom"), markers());

    // The category none gives no markers, and the map must then fall back to MapCenter's default
    // centre.
    open("category", "none");
    assertEquals(List.of(), markers());
    assertCentre(MapCenter.DEFAULT_LAT, MapCenter.DEFAULT_LON);
  }

  @Test
  public void markerBubbleOpensClosesAndOpensDetails() throws Exception {
    device = Device.launch();
    device.tap("Utcatérkép");
    device.settle(1000);
    device.tap("Vár");
    assertNotNull(device.find("Vár utca 1"));
    // Tapping a second marker closes the first bubble, so at most one address shows at a time; ❌
    // then closes the open one.
    device.tap("Református templom");
    assertNotNull(device.find("Templom tér 2"));
    assertNull(device.find("Vár utca 1"));
    device.tap("❌");
    assertNull(device.find("Templom tér 2"));
    device.tap("Vár");
    device.tap("Részletek");
    device.settle(1000);
    // texts() lists only visible views, so a missing attribution line means the map is no longer
    // shown.
    assertTrue(device.texts().contains("Vár") && !device.texts().contains("© OpenStreetMap contributors"));
    assertTrue(server.getReceived().toString().contains("File=castle.html"));
    // Back must return to the map with the castle's bubble still open.
    device.back();
    assertNotNull(device.find("Vár utca 1"));
    // has() searches the tree whether shown or not, so after pause the bubble must be gone from
    // the map's views, not just hidden; resume puts the activity back before PhoneTestBase closes
    // the device.
    device.controller().pause();
    assertFalse(has(mapView(), "Vár utca 1"));
    device.controller().resume();
  }

  @Test
  public void attributionOpensTheCopyrightPage() throws Exception {
    device = Device.launch();
    device.tap("Utcatérkép");
    device.tap("OpenStreetMap");
    assertEquals("https://www.openstreetmap.org/copyright/en", device.intents.get(device.intents.size() - 1).getDataString());
  }

  /**
   * Reads args as key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException; the
   * title is also passed as its own argument and is null when not given, and the 1.5 s settle lets
   * the map load.
   */
  private void open(String... args) throws InterruptedException {
    Map<String, String> params = new HashMap<>();
    for (int i = 0; i < args.length; i += 2) params.put(args[i], args[i + 1]);
    ActionDispatcher.getInstance().dispatch("open_street_map", params.get("title"), params);
    device.settle(1500);
  }

  private void assertCentre(double lat, double lon) {
    // Projects the expected point to Mercator pixels at the map's current zoom, with wrapping on,
    // and requires the centre of the screen rectangle to lie within one pixel of it on each axis.
    PointL expected = MapView.getTileSystem().getMercatorFromGeo(lat, lon, TileSystem.MapSize(mapView().getProjection().getZoomLevel()), null, true);
    assertEquals(expected.x, mapView().getProjection().getScreenRect().centerX(), 1);
    assertEquals(expected.y, mapView().getProjection().getScreenRect().centerY(), 1);
  }

  private MapView mapView() {
    return find(device.activity().getWindow().getDecorView(), MapView.class).get(0);
  }

  private List<String> markers() {
    List<String> titles = new ArrayList<>();
    // Every MapView child is cast to TextView, so a child of any other type would throw
    // ClassCastException.
    for (int i = 0; i < mapView().getChildCount(); i++) titles.add(((TextView) mapView().getChildAt(i)).getText().toString());
    return titles;
  }

  private int pinHeight(int marker) {
    // Index 3 of getCompoundDrawables is the bottom drawable, so the pin sits below the marker's
    // text; a marker without one throws NullPointerException here.
    return ((TextView) mapView().getChildAt(marker)).getCompoundDrawables()[3].getIntrinsicHeight();
  }

  private Spinner spinner() {
    // The Spinner is searched for two levels above the MapView; the visibility checks look at its
    // parent container.
    return find((View) mapView().getParent().getParent(), Spinner.class).get(0);
  }

  private static boolean has(View root, String text) {
    for (TextView view : find(root, TextView.class)) {
      if (view.getText().toString().contains(text)) return true;
    }
    return false;
  }
}
