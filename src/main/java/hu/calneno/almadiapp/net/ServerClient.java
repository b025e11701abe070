/*
 * Sends a request body by HTTPS POST and unwraps the reply. The host and a slash-separated key
 * string come from a ConfigFacade built from an embedded seed, and the key string is split once,
 * on first use, into the parts named by the index constants. Outgoing bytes get an IV suffix, are
 * encoded with ShuffleCipher under the first key part and get a header prefix. Replies are either
 * shifted back byte by byte or checked for a head marker, decoded with the tail key and checked
 * for a tail marker.
 */
package hu.calneno.almadiapp.net;

import app.config.ConfigFacade;
import app.util.ByteArrayUtils;
import app.util.HttpClient;
import app.util.Logger;
import app.util.ShuffleCipher;
import app.util.StringUtils;

public final class ServerClient {

  /**
   * Positions in the split key string, so the configured key must contain at least six
   * slash-separated parts.
   */
  private static final int KEY_INDEX = 0;
  private static final int TAIL_KEY_INDEX = 1;
  private static final int HEAD_INDEX = 2;
  private static final int HEAD_MARKER_INDEX = 3;
  private static final int IV_INDEX = 4;
  private static final int TAIL_MARKER_INDEX = 5;

  private static final Logger.ClassLogger LOG = Logger.createLogger(ServerClient.class, -1165437279);

  private static final ServerClient INSTANCE = new ServerClient();

  private final ConfigFacade cipher;

  /**
   * Filled lazily by getKeyPartAt and reused for every later lookup.
   */
  private String[] keyParts;

  private String getKeyPartAt(int index) {
    if (keyParts == null) {
      keyParts = StringUtils.split(getKey(), "/", true);
    }
    return keyParts[index];
  }

  private String getCipherSeed() {
    return "MxyBouz/eT1xVc878RvkoghSwHcdUk4EHrpI3SgBJvi11ShLmjkzA7pF1RV6kxCCblldCbValDAuFAzS6/Uzl5xrp8LSu1BDWWZsbd+HnZiAFHILSMUcNdeI4LdlTMuCOM3ZF2uxfWdIz3KX4OQOUD3Up/GuR/qkOvaovmtdusVMsnz6ruvicOPNGDY4Y0kmHl0VA7CVIjKvV8YzEf4GzZkF4lTGhM+UmN0l1PwCPj8YH61OQQwye3Zr7WQDt511yU2du+U7GMdMHRbRAl3xhJwmof04lUxUxrd6DRfhpUhSumP5ndtAO9qC";
  }

  private String getHost() {
    return cipher.lookup("host");
  }

  private byte[] getHeaderBytes() {
    return StringUtils.toUtf8Bytes(getKeyPartAt(HEAD_INDEX));
  }

  private byte[] getHeaderMarker() {
    return StringUtils.toUtf8Bytes(getKeyPartAt(HEAD_MARKER_INDEX));
  }

  private byte[] getTailMarker() {
    return StringUtils.toUtf8Bytes(getKeyPartAt(TAIL_MARKER_INDEX));
  }

  private String getKey() {
    return cipher.lookup("key");
  }

  private String getKeyPart() {
    return getKeyPartAt(KEY_INDEX);
  }

  private String getTailKey() {
    return getKeyPartAt(TAIL_KEY_INDEX);
  }

  private byte[] getIvBytes() {
    return StringUtils.toUtf8Bytes(getKeyPartAt(IV_INDEX));
  }

  private ServerClient() {
    cipher = new ConfigFacade(getCipherSeed());
  }

  public static final ServerClient getInstance() {
    return INSTANCE;
  }

  public byte[] sendRequest(byte[] request, String name, boolean parse) {
    byte[] result = null;
    final String url = getBaseUrl() + name;
    // The steps run in a fixed order: the IV is appended before encoding, and the header is
    // prefixed afterwards, so the header itself stays unencoded.
    request = ByteArrayUtils.concat(request, getIvBytes());
    request = ShuffleCipher.getInstance().encode(request, getKeyPart());
    request = ByteArrayUtils.concat(getHeaderBytes(), request);
    try {
      result = HttpClient.httpPost(url, request, "application/xml");
    } catch (Exception ex) {
      Logger.logException(LOG, "getResponse failed", ex);
    }
    if ((result == null) || (result.length == 0)) {
      Logger.logError(LOG, "null or empty response from server");
    } else {
      // With parse false, the head and tail markers are not checked at all. Byte subtraction wraps
      // within the byte range.
      if (!parse) {
        // Unencoded responses are shifted by 102 per byte
        for (int i = 0; i < result.length; i++) {
          result[i] -= 102;
        }
      } else {
        if (!ByteArrayUtils.startsWith(result, getHeaderMarker())) {
          Logger.warn(LOG, "Invalid head");
          result = null;
        } else {
          // The head marker is stripped before decoding, because only the part after it was
          // encoded with the tail key.
          result = ByteArrayUtils.copySuffixFrom(result, getHeaderMarker().length);
          result = ShuffleCipher.getInstance().decode(result, getTailKey());
          if (!ByteArrayUtils.endsWith(result, getTailMarker())) {
            Logger.warn(LOG, "Invalid tail");
            result = null;
          } else {
            result = ByteArrayUtils.copyPrefix(result, getTailMarker().length);
          }
        }
      }
    }
    return result;
  }

  public byte[] sendToAppServlet(byte[] request, boolean parse) {
    return sendRequest(request, "AppServlet", parse);
  }

  /**
   * The host is looked up again on every call rather than cached.
   */
  public String getBaseUrl() {
    return "https://" + getHost() + "/AlmadiApp/";
  }

}
