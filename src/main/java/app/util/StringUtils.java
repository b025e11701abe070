/*
 * Static helpers for text checks, URL encoding, hex and UTF-8 conversion, number parsing with
 * fallback values, duration formatting and query-string parsing; the class holds no state beyond
 * its logger. parseQuery is the one composite path: split cuts the query on "&" and each part on
 * "=", and a bracketed hex run in a value goes through substringBetween, hexToBytes, decodeUtf8
 * and replaceAll. Failures are logged and turned into a fallback value rather than thrown.
 */
package app.util;

import android.text.format.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

public class StringUtils {
  
  private static final Logger.ClassLogger logger = Logger.createLogger(StringUtils.class, 0x41A61138);

  /**
   * Joined between scheme and host by buildUrl.
   */
  public static final String SCHEME_SEPARATOR = new String(new char[] {':', '/', '/'});

  private static final String SCHEME_HTTP = "http";
  private static final String SCHEME_HTTPS = "https";

  /**
   * Each byte becomes two uppercase hex digits, negative bytes included, so {0x0A, (byte) 0xFF}
   * gives "0AFF".
   */
  public static String toHex(byte[] bytes) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0, len = bytes.length; i < len; ++i) {
      buffer.append(String.format("%02X", bytes[i]));
    }
    return buffer.toString();
  }

  /**
   * Null or empty input gives "" before decoding; if the charset is unsupported the input comes
   * back unchanged.
   */
  public static String decodeUrl(String s) {
    try {
      if (isEmpty(s)) {
        return "";
      }
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Logger.warnException(logger, "decodeUrl: " + s, e);
      return s;
    }
  }

  public static String encodeUrl(String s) {
    try {
      if (isEmpty(s)) {
        return "";
      }
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Logger.warnException(logger, "encodeUrl: " + s, e);
      return s;
    }
  }

  public static boolean equalsNullSafe(String s1, String s2) {
    if (s1 == s2) {
      return true;
    }
    if (s1 == null) {
      return false;
    }
    if (s2 == null) {
      return false;
    }
    return s1.equals(s2);
  }

  /**
   * Whole hours are taken out first, then minutes, then seconds; leftover milliseconds are
   * dropped. For example, 3723000 gives 1 h, 2 min, 3 s, shown as "01 : 02 : 03".
   */
  public static String formatDuration(long ms) {
    long hours = ms / DateUtils.HOUR_IN_MILLIS;
    ms -= hours * DateUtils.HOUR_IN_MILLIS;
    long minutes = ms / DateUtils.MINUTE_IN_MILLIS;
    ms -= minutes * DateUtils.MINUTE_IN_MILLIS;
    long seconds = ms / DateUtils.SECOND_IN_MILLIS;
    return twoDigits((int) hours) + " : " + twoDigits((int) minutes) + " : " + twoDigits((int) seconds);
  }

  public static String buildUrl(String url, boolean https) {
    return ((https) ? SCHEME_HTTPS : SCHEME_HTTP) + SCHEME_SEPARATOR + url;
  }

  public static byte[] toUtf8Bytes(String s) {
    if (s == null) {
      return null;
    }
    // Falls back to the platform default charset only if UTF-8 is reported unsupported.
    try {
      return s.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      return s.getBytes();
    }
  }

  /**
   * Pads only values below 10; 100 or more keeps all its digits.
   */
  private static String twoDigits(int n) {
    String s;
    if (n < 10) {
      s = "0" + Integer.toString(n);
    } else {
      s = Integer.toString(n);
    }
    return s;
  }

  /**
   * Reads pairs of hex digits, so "0AFF" gives {0x0A, (byte) 0xFF}. With an odd length the last
   * digit, which has no pair, is left out. A non-hex character gives digit -1 and is
   * not rejected.
   */
  public static byte[] hexToBytes(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i + 1 < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                            + Character.digit(s.charAt(i + 1), 16));
    }
    return data;
  }

  /**
   * Copies only entries whose value is a String; other types and null values are dropped.
   */
  public static Map<String, String> stringValues(Map<String, Object> map) {
    Map<String, String> p = new HashMap<String, String>();
    Iterator<String> keys = map.keySet().iterator();
    while (keys.hasNext()) {
      String key = keys.next();
      Object value = map.get(key);
      if (value instanceof String) {
        p.put(key, (String) value);
      }
    }
    return p;
  }

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isBlank(String s) {
    return s == null || s.trim().length() == 0;
  }

  public static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }

  /**
   * Empty input is rejected before parsing; a value outside the int range, such as "2147483648",
   * also gives false.
   */
  public static boolean isInteger(String s) {
    if (isEmpty(s)) {
      return false;
    }
    try {
      Integer.parseInt(s);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public static boolean isValidEmail(String email) {
    String regExp = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+"
                    +"(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    Pattern p = Pattern.compile(regExp);
    return p.matcher(email).matches();
  }

  public static double parseDoubleOr(String s, double defaultValue) {
    double d = defaultValue;
    // Empty input returns the default without a warning; only unparseable text is logged.
    if (isEmpty(s)) {
      return defaultValue;
    }
    try {
      d = Double.parseDouble(s);
    } catch (Exception e) {
      Logger.warn(logger, "parseDouble: " + s);
    }
    return d;
  }

  public static float parseFloatOr(String s, float defaultValue) {
    float f = defaultValue;
    if (isEmpty(s)) {
      return defaultValue;
    }
    try {
      f = Float.parseFloat(s);
    } catch (Exception e) {
      Logger.warn(logger, "parseFloat: " + s);
    }
    return f;
  }

  public static int parseIntOr(String s, int defaultValue) {
    int i = defaultValue;
    // Unlike the float and double variants, there is no empty check, so null or "" is also logged
    // before the default is returned.
    try {
      i = Integer.parseInt(s);
    } catch (Exception e) {
      Logger.warn(logger, "parseInt: " + s);
    }
    return i;
  }

  public static long parseLongOr(String s, long defaultValue) {
    try {
      return Long.parseLong(s);
    } catch (Exception e) {
      Logger.warn(logger, "parseLong: " + s);
      return defaultValue;
    }
  }

  public static Map<String, Object> parseQuery(String query) {
    Map<String, Object> params = new HashMap<String, Object>();
    if (isEmpty(query)) {
      return params;
    }
    String[] parts = split(query, "&", true);
    if (parts.length == 0) {
      return params;
    }
    for (int i = 0, len = parts.length; i < len; ++i) {
      String part = parts[i];
      String[] p = split(part, "=", true);
      // Empty pieces are dropped by split, so "k=" yields one piece and "a=b=c" three; both are
      // logged and skipped.
      if (p.length != 2) {
        Logger.logError(logger, "Invalid param: " + part);
      } else {
        String value = p[1];
        // a hex encoded UTF-8 part in brackets is replaced by its decoded text
        if (value.contains("[") && value.contains("]")) {
          // The hex is read between the first "[" and the first "]", and every "[hex]" occurrence
          // is then replaced by the decoded text.
          String hex = substringBetween(value, "[", "]");
          if (!hex.isEmpty()) {
            String data = decodeUtf8(hexToBytes(hex));
            value = replaceAll(value, "[" + hex + "]", data);
          }
        }
        // A key seen again overwrites the earlier value.
        params.put(p[0], value);
      }
    }
    return params;
  }

  public static void trace(String txt) {
  }

  public static String replaceAll(String text, String s, String replace) {
    if (text == null) {
      return null;
    }
    int i;
    // Each pass searches again from the start of the already replaced text.
    while ((i = text.indexOf(s)) >= 0) {
      text = text.substring(0, i) + replace + text.substring(i + s.length(), text.length());
    }
    return text;
  }

  public static String substringAfter(String text, String s) {
    int i = text.indexOf(s);
    if (i < 0) {
      return "";
    }
    int start = i + s.length();
    if (start >= text.length()) {
      return "";
    }
    return text.substring(start);
  }

  public static String substringBetween(String text, String from, String to) {
    int startIndex = text.indexOf(from);
    if (startIndex < 0) {
      return "";
    }
    // The first "to" anywhere is used, not the first after "from"; if it comes before the start,
    // "" is returned. "a[41]b" gives "41".
    int endIndex = text.indexOf(to);
    if (endIndex < 0) {
      return "";
    }
    int start = startIndex + from.length();
    if (endIndex <= start) {
      return "";
    }
    return text.substring(start, endIndex);
  }

  public static String decodeUtf8(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    try {
      return new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return new String(bytes);
    }
  }

  private static String nextToken(String value, String separator, int startIndex) {
    // Null marks the end of input; "" means a separator sits right at startIndex.
    if (startIndex >= value.length()) {
      return null;
    }
    int i = value.indexOf(separator, startIndex);
    if (i < 0) {
      i = value.length();
    }
    if (i == startIndex) {
      return "";
    }
    return value.substring(startIndex, i);
  }

  public static String[] split(String value, String separator, boolean trim) {
    Vector strings = new Vector();
    int idx = 0;
    while (true) {
      String token = nextToken(value, separator, idx);
      if (token == null) {
        break;
      }
      // The index advances by the untrimmed token length, so trimming must come after this step.
      // "a&&b" gives "a", then an empty token that is skipped, then "b".
      idx += token.length() + separator.length();
      if (trim) {
        token = token.trim();
      }
      if (token.length() > 0) {
        strings.addElement(token);
      }
    }
    String[] s = new String[strings.size()];
    strings.copyInto(s);
    return s;
  }
}
