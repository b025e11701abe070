/*
 * Static helpers that join, compare and trim byte arrays; the copying helpers return new arrays
 * and leave their inputs unchanged.
 */
package app.util;

public final class ByteArrayUtils {

  private ByteArrayUtils() {
  }

  public static byte[] concat(byte[] a, byte[] b) {
    byte[] result = new byte[a.length + b.length];
    System.arraycopy(a, 0, result, 0, a.length);
    System.arraycopy(b, 0, result, a.length, b.length);
    return result;
  }

  public static boolean startsWith(byte[] a, byte[] prefix) {
    return regionMatches(a, 0, prefix);
  }

  public static boolean endsWith(byte[] a, byte[] suffix) {
    // A suffix longer than a gives a negative offset, which regionMatches turns into false.
    return regionMatches(a, a.length - suffix.length, suffix);
  }

  private static boolean regionMatches(byte[] a, int offset, byte[] part) {
    // The range guard makes an out-of-bounds region a mismatch instead of an exception; an empty
    // part matches at any offset from 0 to a.length.
    if (offset < 0 || offset + part.length > a.length) {
      return false;
    }
    for (int i = 0; i < part.length; i++) {
      if (a[offset + i] != part[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * a without its first n bytes.
   */
  public static byte[] copySuffixFrom(byte[] a, int n) {
    // n must lie in 0..a.length; for a 10-byte array and n = 4 the result is the last 6 bytes.
    byte[] result = new byte[a.length - n];
    System.arraycopy(a, n, result, 0, result.length);
    return result;
  }

  /**
   * a without its last n bytes.
   */
  public static byte[] copyPrefix(byte[] a, int n) {
    // Same bounds as copySuffixFrom; for a 10-byte array and n = 4 the result is the first 6
    // bytes.
    byte[] result = new byte[a.length - n];
    System.arraycopy(a, 0, result, 0, result.length);
    return result;
  }
}
