/*
 * Base class for every reply handler. The queue calls onResponse, and subclasses call parseSafely,
 * which clears the previous error and runs their parseResponse, turning any exception into
 * failure. Most parseResponse versions start with parseResponseDocument, which checks the expected
 * root tag and, on a mismatch, fills an ErrorHandler that the error getters then read. The error
 * state belongs to the instance and reflects only the most recent parse.
 */
package hu.calneno.almadiapp.net;

import app.util.Logger;
import app.util.StringUtils;
import app.xml.XmlDocument;
import app.xml.XmlElement;

public abstract class ResponseHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(ResponseHandler.class, 1110733296);

  /**
   * Null means no error was recorded for the last parse; the getters then return null or false.
   */
  private ErrorHandler errorHandler;

  protected abstract boolean parseResponse(Object response);

  protected abstract void onResponse(Object response);

  protected final boolean isRetryAllowed() {
    if (errorHandler == null) {
      return false;
    }
    return errorHandler.isAllowRetry();
  }

  protected final String getErrorData() {
    if (errorHandler == null) {
      return null;
    }
    return errorHandler.getData();
  }

  protected final String getErrorMessage() {
    if (errorHandler == null) {
      return null;
    }
    return errorHandler.getMessage();
  }

  protected boolean hasErrorMessage() {
    return !StringUtils.isEmpty(getErrorMessage());
  }

  protected final boolean isErrorMessage(String message) {
    if (errorHandler == null) {
      return false;
    }
    return StringUtils.equalsNullSafe(errorHandler.getMessage(), message);
  }

  /**
   * Returns the root only when it carries documentTag. A null response, a non byte array or
   * unparseable bytes return null without recording any error.
   */
  protected final XmlElement parseResponseDocument(Object response, String documentTag) {
    if (response == null) {
      return null;
    }
    if (!(response instanceof byte[])) {
      return null;
    }
    byte[] bytes = (byte[]) response;
    XmlDocument doc = new XmlDocument();
    if (!doc.parseBytes(bytes)) {
      return null;
    }
    XmlElement root = doc.getRoot();
    if (!root.getName().equals(documentTag)) {
      // On a mismatch, the same bytes are parsed again as an ErrorResponse. If that yields no
      // message, a fallback is set: when SearchResponse is expected and the root is Foo, message
      // is "Invalid response", data is "Foo" and retry is allowed.
      errorHandler = new ErrorHandler();
      if (StringUtils.isEmpty(errorHandler.handleErrorResponse(response))) {
        errorHandler.setError("Invalid response", root.getName(), true);
        Logger.logError(LOG, "Invalid response: " + root.getName()  + " != " + documentTag);
      }
      return null;
    }
    return root;
  }

  protected final boolean parseSafely(Object response) {
    // Reset first so that an error from an earlier reply on this handler is never reported for the
    // current one.
    errorHandler = null;
    boolean success;
    try {
      success = parseResponse(response);
    } catch (Exception ex) {
      Logger.logException(LOG, "doParse false", ex);
      success = false;
    }
    return success;
  }

}
