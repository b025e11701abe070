package geo.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Path;

import d.b.i.d0;
import d.b.i.g;
import d.b.i.m0;
import d.b.j.d_2;
import d.b.j.f;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PolylineBuilderTest {

  @Test
  public void pathPointsLandWhereTheProjectionPutsThem() {
    // zoom 15 takes the plain tile box, zoom 3 the one that may cross longitude 180
    assertPathOnProjection(15, List.of(new g(47.0312, 18.0121), new g(47.0288, 18.0174), new g(47.0262, 18.0201)));
    assertPathOnProjection(3, List.of(new g(-33.87, 151.21), new g(21.31, -157.86), new g(64.14, -21.94)));
  }

  @Test
  public void fewerThanTwoPointsThrow() {
    assertThrows(IllegalArgumentException.class, () -> PolylineBuilder.buildPath(projection(10), List.of(new g(47, 18)), null));
    assertEquals(-2, ScaleUtils.floatToInt(-1.5f));
  }

  private static void assertPathOnProjection(int zoom, List<g> points) {
    f projection = projection(zoom);
    Path path = PolylineBuilder.buildPath(projection, points, null);
    // approximate gives (fraction, x, y) for each point of the polyline
    float[] xy = path.approximate(0.5f);
    assertEquals(3 * points.size(), xy.length);
    for (int i = 0; i < points.size(); i++) {
      int at = 3 * i;
      d0 expected = d_2.getTileSystem().R(points.get(i).a(), points.get(i).b(), m0.k(projection.V()), null, true);
      assertEquals("x of point " + i, expected.a, xy[at + 1], 1);
      assertEquals("y of point " + i, expected.b, xy[at + 2], 1);
    }
  }

  private static f projection(int zoom) {
    d_2 map = new d_2(RuntimeEnvironment.getApplication());
    map.getController().m(zoom);
    map.getController().e(new g(47.03, 18.015));
    map.layout(0, 0, 480, 800);
    return map.getProjection();
  }
}
