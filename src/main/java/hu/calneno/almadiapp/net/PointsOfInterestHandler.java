/*
 * Fetches points of interest for page ids and a category and hands every child element of the
 * reply root to a PointsOfInterestListener. The elements are collected in the results vector
 * during parsing on the calling thread, and onResponse then posts either the vector or the error
 * to the Handler's thread.
 */
package hu.calneno.almadiapp.net;

import android.os.Handler;

import app.util.Logger;
import app.xml.XmlElement;

import java.util.Vector;

public final class PointsOfInterestHandler extends ResponseHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(PointsOfInterestHandler.class, 57028063);

  /**
   * Never cleared in this class, so a handler reused for a second request appends to the earlier
   * elements. The listener receives this same Vector instance, not a copy.
   */
  private final Vector<XmlElement> results = new Vector<XmlElement>();

  private final PointsOfInterestListener listener;
  private final Handler handler;

  public interface PointsOfInterestListener {

    public abstract void onPointsOfInterestLoaded(Vector<XmlElement> results);

    public abstract void onError(String message, String data);

  }

  @Override
  protected boolean parseResponse(Object response) {
    final XmlElement root = parseResponseDocument(response, "GetPointsOfInterestResponse");
    if (root == null) {
      return false;
    }
    final Vector<XmlElement> children = root.getChildren();
    // A reply with no children counts as failure, and since no error is recorded on this path,
    // onError receives nulls.
    if (children.isEmpty()) {
      return false;
    }
    // Children are copied in document order; a reply with three children leaves three elements in
    // results.
    for (int i = 0; i < children.size(); i++) {
      XmlElement item = children.get(i);
      results.add(item);
    }
    return true;
  }

  public PointsOfInterestHandler(PointsOfInterestListener listener) {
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
          listener.onPointsOfInterestLoaded(results);
        } else {
          listener.onError(getErrorMessage(), getErrorData());
        }
      }
    });
  }

  /**
   * Null arguments become empty strings so that RequestFactory always gets two non-null values to
   * escape.
   */
  public void loadPointsOfInterest(String pageIds, String category) {
    if (pageIds == null) {
      pageIds = "";
    }
    if (category == null) {
      category = "";
    }
    RequestQueue.getInstance().enqueue(new Request(Request.RequestType.GET_POINTS_OF_INTEREST, new String[]{pageIds, category}, this));
  }

}
