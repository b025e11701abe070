/*
 * Reads a server reply whose root element is ErrorResponse and keeps its Message, Data and
 * AllowRetry values, which callers read back through the getters. handleErrorResponse parses the
 * raw bytes and returns the message. One specific message and data pair instead finishes the
 * current activity and ends the process. setError lets ResponseHandler record its own fallback
 * error when the reply is neither the expected document nor an ErrorResponse.
 */
package hu.calneno.almadiapp.net;

import android.app.Activity;

import app.util.AppInfo;
import app.util.Logger;
import app.util.StringUtils;
import app.xml.XmlDocument;
import app.xml.XmlElement;
import app.xml.XmlValues;

import java.util.Hashtable;

public final class ErrorHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(ErrorHandler.class, 1105434690);

  public static final String DISABLED_CLIENT_ERROR = "ERROR_DISABLED_CLIENT";

  /**
   * Message, data and retry flag of the last parsed error; all stay null/false until
   * parseErrorResponse or setError fills them.
   */
  private String message;
  private String data;
  private boolean allowRetry;

  private static final Hashtable<String, Integer> cache = new Hashtable<String, Integer>();

  /**
   * Returns the Message text and stores all three values. A null response, a non byte array, bytes
   * that fail to parse or a root with another name all return null without touching data or
   * allowRetry.
   */
  private String parseErrorResponse(Object response) {
    if (response == null) {
      return null;
    }
    if (!(response instanceof byte[])) {
      return null;
    }
    byte[] xml = (byte[]) response;
    XmlDocument doc = new XmlDocument();
    if (!doc.parseBytes(xml)) {
      return null;
    }
    final XmlElement root = doc.getRoot();
    if (!root.getName().equals("ErrorResponse")) {
      return null;
    }
    message = XmlValues.getValue(root, "Message");
    data = XmlValues.getValue(root, "Data");
    allowRetry = XmlValues.getBoolean(root, "AllowRetry");
    return message;
  }

  protected static boolean isErrorResponse(XmlElement element) {
    return (StringUtils.equalsNullSafe(element.getName(), "ErrorResponse"));
  }

  public boolean isAllowRetry() {
    return allowRetry;
  }

  public String getData() {
    return data;
  }

  public String getMessage() {
    return message;
  }

  protected void setError(String message, String data, boolean allowRetry) {
    this.message = message;
    this.data = data;
    this.allowRetry = allowRetry;
  }

  /**
   * The parsed message is stored and returned. A parse exception returns null, and a null or empty
   * return makes ResponseHandler.parseResponseDocument substitute its own "Invalid response"
   * error.
   */
  public String handleErrorResponse(Object response) {
    try {
      message = parseErrorResponse(response);
    } catch (Exception ex) {
      Logger.logException(LOG, "doParse false", ex);
      return null;
    }
    String errorMessage = message;
    if (StringUtils.equalsNullSafe(message, "INTERNAL_SERVER_ERROR") && StringUtils.equalsNullSafe(data, "ArrayIndexOutOfBoundsException")) {
      // This server fault terminates the whole application process
      Activity activity = AppInfo.getCurrentActivity();
      if (activity != null) {
        activity.finish();
      }
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
      errorMessage = "ERROR_UNKNOWN_ERROR";
    } else {
      // Every other outcome, including a null message from a document that is not an
      // ErrorResponse, is only logged and returned unchanged.
      Logger.logError(LOG, "ErrorHandler.parseErrorResponse: " + message + ", " + data);
    }
    return errorMessage;
  }

}
