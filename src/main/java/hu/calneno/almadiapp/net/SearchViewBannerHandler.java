/*
 * Loads the banner shown on the search view and gives its image and action strings to a
 * SearchViewBannerListener. Parsing stores both strings in fields on the calling thread, and
 * onResponse posts the success or error callback to the Handler made in the constructor.
 */
package hu.calneno.almadiapp.net;

import android.os.Handler;

import app.util.Logger;
import app.xml.XmlElement;
import app.xml.XmlValues;

public final class SearchViewBannerHandler extends ResponseHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(SearchViewBannerHandler.class, 81105513);

  /**
   * Set only by a successful parse and read by the posted runnable; a failed parse leaves earlier
   * values in place.
   */
  private String image;
  private String action;

  private final SearchViewBannerListener listener;
  private final Handler handler;

  public interface SearchViewBannerListener {

    public abstract void onSearchViewBannerLoaded(String image, String action);

    public abstract void onError(String message, String data);

  }

  @Override
  protected boolean parseResponse(Object response) {
    final XmlElement root = parseResponseDocument(response, "GetSearchViewBannerResponse");
    if (root == null) {
      return false;
    }
    // Both values are read from direct children of the root, so a missing child leaves whatever
    // XmlValues.getValue returns for it.
    image = XmlValues.getValue(root, "image");
    action = XmlValues.getValue(root, "action");
    return true;
  }

  public SearchViewBannerHandler(SearchViewBannerListener listener) {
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
          listener.onSearchViewBannerLoaded(image, action);
        } else {
          listener.onError(getErrorMessage(), getErrorData());
        }
      }
    });
  }

  /**
   * The request has no payload; the factory fills in only the client id.
   */
  public void loadSearchViewBanner() {
    RequestQueue.getInstance().enqueue(new Request(Request.RequestType.GET_SEARCH_VIEW_BANNER, null, this));
  }

}
