/*
 * Tests the map screen opened from the menu or through the open_map_view action. It covers markers
 * for a category or a list of page ids, camera placement and clustering by zoom, the info bubble
 * that opens a place's page, the category spinner and lifecycle forwarding. It also covers the app
 * without Play services, which is set through the static flag b.a.d.a.e.g.available. A marker is a
 * TextView whose direct parent is the first view of class f in the layout. restorePlayServices
 * resets the flag after every test.
 */
package hu.calneno.almadiapp.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ListenerRegistry;

import com.google.android.gms.maps.f;

import host.Device;
import host.PhoneTestBase;

import hu.calneno.almadiapp.MainActivity;
import hu.calneno.almadiapp.MainController;
import hu.calneno.almadiapp.action.ActionDispatcher;
import hu.calneno.almadiapp.action.SupportedActions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PoiMapViewTest extends PhoneTestBase {
  /**
   * Sets the static flag back to true after each test, so the test that clears it doesn't affect
   * the tests run after it.
   */
  @After
  public void restorePlayServices() {
    b.a.d.a.e.g.available = true;
  }

  /**
   * Also stores the launched device in the field that the other helpers read.
   */
  private Device openMenuMap() throws Exception {
    device = Device.launch();
    device.tap("Térkép");
    device.settle(1000);
    return device;
  }

  /**
   * Arguments are read as key, value pairs. The test fails if the dispatcher refuses
   * open_map_view, and it then settles 1 s for the markers.
   */
  private void dispatch(String title, String... keyValues) throws Exception {
    Map<String, String> params = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
    assertTrue(ActionDispatcher.getInstance().dispatch("open_map_view", title, params));
    device.settle(1000);
  }

  /**
   * Returns the first view of class f in the visible layout, or null when there is none.
   */
  private f mapView() {
    List<f> maps = find(device.activity().getWindow().getDecorView(), f.class);
    return maps.isEmpty() ? null : maps.get(0);
  }

  /**
   * Only a TextView whose text equals the title exactly and whose direct parent is the f view
   * counts. Same-named list rows or screen titles therefore don't count as markers.
   */
  private TextView marker(String title) {
    View view = device.find(title);
    return view instanceof TextView && view.getParent() == mapView() && ((TextView) view).getText().toString().equals(title) ? (TextView) view : null;
  }

  /**
   * Counts visible ImageViews that have a drawable, root included. Visibility is tested per view,
   * so the children of a hidden group still count.
   */
  private static int images(View view) {
    int n = view instanceof ImageView && view.getVisibility() == View.VISIBLE && ((ImageView) view).getDrawable() != null ? 1 : 0;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) n += images(((ViewGroup) view).getChildAt(i));
    return n;
  }

  @Test
  public void menuItemOpensTheMapWithTheCategoryPlaces() throws Exception {
    openMenuMap();
    assertNotNull(mapView());
    // setupMap stored the support and the server heard of it.
    assertTrue(SupportedActions.getInstance().isSupported("open_map_view"));
    // The support was also stored in the app settings.
    assertTrue(hu.calneno.almadiapp.AppSettings.getInstance().getSupportedActions().contains("open_map_view"));
    assertTrue(server.getReceived().stream().anyMatch(r -> r.startsWith("UpdateSupportedActionsRequest") && r.contains("open_map_view")));
    // With no page ids, the request goes with an empty PageIds and the menu item's category,
    // sights.
    assertTrue(server.getReceived().stream().anyMatch(r -> r.startsWith("GetPointsOfInterestRequest") && r.endsWith("PageIds= Category=sights")));
    assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Térkép", "Látnivalók")));
    assertNotNull(marker("Vár"));
    assertNotNull(marker("Református templom"));
    // Only the sights category is loaded, so the beach gets no marker.
    assertNull(marker("Városi strand"));
  }

  @Test
  public void pageIdsAndZoomPickPlacesCameraPinsAndClusters() throws Exception {
    device = Device.launch();
    // The page ids pick places across categories, and at zoom 15 they stay separate markers.
    dispatch("Közeli helyek", "pageIds", "castle,church,beach", "zoom", "15");
    assertNotNull(device.find("Közeli helyek"));
    assertNull("pageIds hide the category spinner", device.find("Látnivalók"));
    // The camera is on the place nearest the average position: the church.
    TextView church = marker("Református templom");
    // The church marker is centered horizontally and its bottom sits on the vertical middle of the
    // view, each within 1 px.
    assertEquals(mapView().getWidth() / 2.0, (church.getLeft() + church.getRight()) / 2.0, 1);
    assertEquals(mapView().getHeight() / 2.0, church.getBottom(), 1);
    // The beach's icon is cached (the menu loaded it), the church's is not: only the first gets a pin bitmap.
    assertNotNull(marker("Városi strand").getCompoundDrawables()[1]);
    assertNull(church.getCompoundDrawables()[1]);

    // At zoom 10 the same three places merge into one marker labeled with their count.
    dispatch("Térkép", "pageIds", "castle,church,beach", "zoom", "10");
    assertNotNull("three nearby places make one cluster", marker("3"));
    assertNull(marker("Vár"));

    // An id that matches no place gives the load-failure text.
    dispatch("Térkép", "pageIds", "nowhere");
    assertNotNull(device.waitFor("Nem sikerült betölteni a látnivalókat.", 2000));
  }

  @Test
  public void markerShowsItsBubbleWhoseClicksOpenThePlacesPage() throws Exception {
    openMenuMap();
    device.tap("Vár");
    device.settle(1000);
    // The bubble shows the place's address with its note, and a details link.
    assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Vár utca 1, Almádi  (óváros)", "Részletek »")));
    // The window is drawn anew once the page icon has arrived: the icon and five stars.
    assertEquals(6, images(mapView().getChildAt(mapView().getChildCount() - 1)));
    // Tapping the address requests castle.html and leaves the map, shown by the missing "Térkép"
    // title. After Back, the details link does the same.
    device.tap("Vár utca 1");
    assertTrue(server.getReceived().stream().anyMatch(r -> r.endsWith("File=castle.html")));
    assertNull(device.find("Térkép"));

    device.back();
    device.tap("Részletek »");
    assertNull(device.find("Térkép"));
    assertNotNull(device.find("Vár"));
  }

  @Test
  public void categorySpinnerReloadsTheChosenCategory() throws Exception {
    openMenuMap();
    // A dropdown closed without a pick opens again on the next tap.
    device.tap("Látnivalók");
    device.back();
    device.tap("Látnivalók");
    device.tap("Strandok");
    device.settle(1000);
    assertNotNull(marker("Városi strand"));
    assertNull(marker("Vár"));
    // The reload asks the server for the beaches category.
    assertTrue(server.getReceived().stream().anyMatch(r -> r.endsWith("PageIds= Category=beaches")));
  }

  @Test
  public void activityLifecycleReachesTheMapView() throws Exception {
    openMenuMap();
    f map = mapView();
    // onSaveInstanceState reaches the map view, which saves a camera array under the key shown.
    // Element 2 of that array must be 14.5.
    Bundle state = new Bundle();
    ((MainActivity) device.activity()).onSaveInstanceState(state);
    double[] camera = state.getDoubleArray("com.google.android.gms.maps.f.camera");
    assertEquals(14.5, camera[2], 0.001);
    // Low memory, then pause and resume, must leave the markers in place.
    device.activity().onLowMemory();
    device.controller().pause().resume();
    assertNotNull(marker("Vár"));
    // The reference kept from before close shows that destroying the activity emptied the map
    // view.
    device.close();
    device = null;
    assertEquals("destroy cleared the markers", 0, map.getChildCount());
  }

  /**
   * Runs in a sandbox (class loader) of its own: PoiMapView keeps the Play-services result in a static field, and
   * the menu screen built here without the map item stays a download-cache listener that later launches would meet.
   */
  @Test
  @Config(instrumentedPackages = "hu.calneno.almadiapp.map")
  public void withoutPlayServicesTheMapLeavesTheLayoutAndRefusesToOpen() throws Exception {
    // The flag is cleared before launch. As a result the map never enters the layout,
    // open_map_view is unsupported and the menu leaves out the map item.
    b.a.d.a.e.g.available = false;
    device = Device.launch();
    assertNull(mapView());
    assertFalse(SupportedActions.getInstance().isSupported("open_map_view"));
    assertNull("the menu leaves out the unsupported map", device.find("Térkép"));
    // Posting the open-map message straight to the listeners shows the failure text instead of a
    // map.
    ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_MAP, new HashMap<String, Object>());
    assertNotNull(device.waitFor("Nem sikerült megnyitni a térképet.", 1000));
    // The lifecycle forwarders pass over the missing map view.
    ((MainActivity) device.activity()).onSaveInstanceState(new Bundle());
    device.activity().onLowMemory();
  }
}
