/*
 * Decodes images from bundled assets or supplied bytes and memoizes them in one static map that
 * all entry points share under the class lock. loadScaled builds on loadBitmap and keeps the
 * scaled copy under a prefixed key beside the unscaled one, so both stay in memory. Nothing evicts
 * entries; they live until clearCache.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Decoded images, kept by name (bundled asset images) or key (downloaded files) until clearCache.
 */
public final class BitmapUtils {

  private static final Logger.ClassLogger logger = Logger.createLogger(BitmapUtils.class, 0x3B0E6C19);
  /**
   * Keeps scaled entries apart from unscaled ones in the same map: an asset named x is stored
   * under both x and scaled:x once loadScaled has run.
   */
  private static final String SCALED_PREFIX = "scaled:";
  /**
   * Failed decodes are never stored, so a missing or broken image is tried again on every request.
   */
  private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

  private BitmapUtils() {
  }

  /**
   * A bundled image (assets/name) as it is, null when it cannot be read.
   */
  public static synchronized Bitmap loadBitmap(String name) {
    Bitmap b = cache.get(name);
    if (b == null) {
      b = decode(HttpClient.loadAsset(AppInfo.getAppContext(), name), name);
      if (b != null) {
        cache.put(name, b);
      }
    }
    return b;
  }

  /**
   * A bundled image whose pixel size is taken as dp, so it is scaled to the screen density.
   */
  public static synchronized Bitmap loadScaled(String name) {
    Bitmap b = cache.get(SCALED_PREFIX + name);
    if (b == null) {
      Bitmap original = loadBitmap(name);
      if (original == null) {
        return null;
      }
      // The pixel height is taken as dp: a 48 px tall image at 480 dpi becomes 144 px high, and
      // the width grows by the same ratio.
      b = scaleToHeight(original, DisplayUtils.dpToPx(original.getHeight()));
      cache.put(SCALED_PREFIX + name, b);
    }
    return b;
  }

  /**
   * The image kept under key, else data decoded and kept under key. Null when neither gives one.
   */
  public static synchronized Bitmap decodeCached(byte[] data, String key) {
    // The key is checked first, so data is ignored whenever key is already cached, even if the
    // bytes differ.
    Bitmap b = cache.get(key);
    if (b == null) {
      b = decode(data, key);
      if (b != null) {
        cache.put(key, b);
      }
    }
    return b;
  }

  public static void setImage(ImageView view, byte[] data, String key) {
    view.setImageBitmap(decodeCached(data, key));
  }

  /**
   * Keeps the aspect ratio; the result is at least 1 x 1 px.
   */
  public static Bitmap scaleToHeight(Bitmap b, float height) {
    // Rounding plus the floor of 1 keeps createScaledBitmap from getting a zero size. A 100 x 10
    // image scaled to height 0.04 gives width 0.4, which rounds to 0 and is raised to 1.
    int w = Math.max(1, Math.round(widthForHeight(b, height)));
    int h = Math.max(1, Math.round(height));
    return Bitmap.createScaledBitmap(b, w, h, true);
  }

  public static float heightForWidth(Bitmap b, float width) {
    return width * b.getHeight() / b.getWidth();
  }

  public static float widthForHeight(Bitmap b, float height) {
    return height * b.getWidth() / b.getHeight();
  }

  public static synchronized void clearCache() {
    cache.clear();
  }

  private static Bitmap decode(byte[] data, String key) {
    // Missing or empty bytes return null without a warning; only data that fails to decode is
    // logged.
    if (data == null || data.length == 0) {
      return null;
    }
    Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
    if (b == null) {
      Logger.warn(logger, "Unable to decode image: " + key);
    }
    return b;
  }
}
