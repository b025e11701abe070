/*
 * Static float and long arithmetic helpers with no shared state.
 */
package app.util;

public final class MathUtil {

  private MathUtil() {
  }

  /**
   * percent % of base: percentOf(50f, 300f) gives 150.
   */
  public static float percentOf(float percent, float base) {
    // base * percent is taken first and then divided by 100: 300 * 50 = 15000, and 15000 / 100 =
    // 150.
    return base * percent / 100f;
  }

  /**
   * Moves current by step towards target and never past it.
   */
  public static long moveTowardsLong(long current, long target, long step) {
    // moveTowardsLong(10, 15, 3) gives 13 and (14, 15, 3) gives 15. When current equals target,
    // the max branch returns target for any step ≥ 0.
    if (current < target) {
      return Math.min(current + step, target);
    }
    return Math.max(current - step, target);
  }

  /**
   * Straight-line (L2) distance of two coordinate pairs.
   */
  public static double distance(double x1, double y1, double x2, double y2) {
    // For example, distance(0, 0, 3, 4) gives sqrt(9 + 16) = 5.
    double dx = x2 - x1;
    double dy = y2 - y1;
    return Math.sqrt(dx * dx + dy * dy);
  }
}
