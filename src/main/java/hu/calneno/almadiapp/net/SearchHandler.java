/*
 * Runs a text search and passes the item elements, title and text of the reply to a
 * SearchListener. parseResponse stores them in fields on the calling thread, and onResponse posts
 * the listener call to the Handler's thread, which reads those fields when the posted runnable
 * runs.
 */
package hu.calneno.almadiapp.net;

import android.os.Handler;

import app.util.Logger;
import app.xml.XmlElement;
import app.xml.XmlValues;

import java.util.Vector;

public final class SearchHandler extends ResponseHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(SearchHandler.class, 249317910);

  /**
   * Overwritten by each successful parse. On failure they keep whatever the previous parse left.
   */
  private Vector items;
  private String title;
  private String text;

  private final SearchListener listener;
  private final Handler handler;

  public interface SearchListener {

    public abstract void onSearchResults(Vector items, String title, String text);

    public abstract void onError(String message, String data);

  }

  @Override
  protected boolean parseResponse(Object response) {
    final XmlElement root = parseResponseDocument(response, "SearchResponse");
    if (root == null) {
      return false;
    }
    final XmlElement items = XmlValues.child(root, "items");
    // items holds the children of the "items" element, not that element itself.
    this.items = items.getChildren();
    title = XmlValues.getValue(root, "title");
    text = XmlValues.getValue(root, "text");
    return true;
  }

  public SearchHandler(SearchListener listener) {
    this.listener = listener;
    handler = new Handler();
  }

  @Override
  public void onResponse(Object response) {
    final boolean success = parseSafely(response);
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (success) {
          listener.onSearchResults(items, title, text);
        } else {
          listener.onError(getErrorMessage(), getErrorData());
        }
      }
    });
  }

  /**
   * The search text is the single-string payload; RequestFactory escapes it into ${SearchTerm}.
   */
  public void search(String text) {
    RequestQueue.getInstance().enqueue(new Request(Request.RequestType.SEARCH, text, this));
  }

}
