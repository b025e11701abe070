/*
 * Checks PolylineBuilder.buildPath against osmdroid's projection. Each vertex of the built Path
 * must lie within one pixel of the Mercator position that osmdroid's TileSystem computes for the
 * point at the projection's zoom. The tests also check that a single point is rejected and pin
 * ScaleUtils.floatToInt's result for a negative half. NATIVE graphics mode gives Path.approximate
 * real geometry to read the vertices back from.
 */
package geo.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Path;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.PointL;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PolylineBuilderTest {

  @Test
  public void pathPointsLandWhereTheProjectionPutsThem() {
    // zoom 15 takes the plain tile box, zoom 3 the one that may cross longitude 180
    assertPathOnProjection(15, List.of(new GeoPoint(47.0312, 18.0121), new GeoPoint(47.0288, 18.0174), new GeoPoint(47.0262, 18.0201)));
    // The first two points lie on either side of longitude 180.
    assertPathOnProjection(3, List.of(new GeoPoint(-33.87, 151.21), new GeoPoint(21.31, -157.86), new GeoPoint(64.14, -21.94)));
  }

  @Test
  public void fewerThanTwoPointsThrow() {
    assertThrows(IllegalArgumentException.class, () -> PolylineBuilder.buildPath(projection(10), List.of(new GeoPoint(47, 18)), null));
    // -1.5 gives -2, where Math.round would give -1.
    assertEquals(-2, ScaleUtils.floatToInt(-1.5f));
  }

  private static void assertPathOnProjection(int zoom, List<GeoPoint> points) {
    Projection projection = projection(zoom);
    Path path = PolylineBuilder.buildPath(projection, points, null);
    // approximate gives (fraction, x, y) for each point of the polyline
    float[] xy = path.approximate(0.5f);
    // A path of straight segments yields only its vertices, three floats each, so three points
    // give 9 floats.
    assertEquals(3 * points.size(), xy.length);
    for (int i = 0; i < points.size(); i++) {
      int at = 3 * i;
      PointL expected = MapView.getTileSystem().getMercatorFromGeo(points.get(i).getLatitude(), points.get(i).getLongitude(), TileSystem.MapSize(projection.getZoomLevel()), null, true);
      // The tolerance of 1 allows for float rounding in the path coordinates.
      assertEquals("x of point " + i, expected.x, xy[at + 1], 1);
      assertEquals("y of point " + i, expected.y, xy[at + 2], 1);
    }
  }

  private static Projection projection(int zoom) {
    MapView map = new MapView(RuntimeEnvironment.getApplication());
    map.getController().setZoom(zoom);
    map.getController().setCenter(new GeoPoint(47.03, 18.015));
    // Layout gives the view a 480 × 800 size, so the projection has screen bounds. Zoom and center
    // are set before it.
    map.layout(0, 0, 480, 800);
    return map.getProjection();
  }
}
