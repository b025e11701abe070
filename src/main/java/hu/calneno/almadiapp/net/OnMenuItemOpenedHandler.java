/*
 * Reports that a menu item was opened. The item id is queued as a single-string payload, and the
 * reply is only checked for an OnMenuItemOpenedResponse root, with its outcome discarded.
 */
package hu.calneno.almadiapp.net;

import app.util.Logger;
import app.xml.XmlElement;

public final class OnMenuItemOpenedHandler extends ResponseHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(OnMenuItemOpenedHandler.class, 187566558);

  @Override
  protected boolean parseResponse(Object response) {
    final XmlElement root = parseResponseDocument(response, "OnMenuItemOpenedResponse");
    if (root == null) {
      return false;
    }
    return true;
  }

  public OnMenuItemOpenedHandler() {
  }

  @Override
  public void onResponse(Object response) {
    parseSafely(response);
  }

  public void sendMenuItemOpened(String itemId) {
    RequestQueue.getInstance().enqueue(new Request(Request.RequestType.ON_MENU_ITEM_OPENED, itemId, this));
  }

}
