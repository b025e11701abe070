/*
 * Sends a page rating. rate queues the page and the rating as a two-string payload, and onResponse
 * only checks for a RateResponse root and discards the outcome.
 */
package hu.calneno.almadiapp.net;

import app.util.Logger;
import app.xml.XmlElement;

public final class RateHandler extends ResponseHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(RateHandler.class, 167500654);

  @Override
  protected boolean parseResponse(Object response) {
    final XmlElement root = parseResponseDocument(response, "RateResponse");
    if (root == null) {
      return false;
    }
    return true;
  }

  public RateHandler() {
  }

  @Override
  public void onResponse(Object response) {
    parseSafely(response);
  }

  public void rate(String page, String rate) {
    RequestQueue.getInstance().enqueue(new Request(Request.RequestType.RATE, new String[] {page, rate}, this));
  }

}
