/*
 * Loads the main menu configuration and applies it to shared singletons. parseResponse sends the
 * upper and lower banner elements to BannerConfig and the menu items to MenuBadges, and onResponse
 * then tells the listener on the Handler's thread. The listener gets no data itself; it has to
 * read the singletons after onMainMenuLoaded.
 */
package hu.calneno.almadiapp.net;

import android.os.Handler;

import app.util.Logger;
import app.xml.XmlElement;
import app.xml.XmlValues;
import hu.calneno.almadiapp.ads.BannerConfig;
import hu.calneno.almadiapp.model.MenuBadges;

public final class LoadMainMenuHandler extends ResponseHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(LoadMainMenuHandler.class, 196247977);

  private final LoadMainMenuListener listener;
  private final Handler handler;

  public interface LoadMainMenuListener {

    public abstract void onMainMenuLoaded();

    public abstract void onError(String message, String data);

  }

  @Override
  protected boolean parseResponse(Object response) {
    final XmlElement root = parseResponseDocument(response, "LoadMainMenuResponse");
    if (root == null) {
      return false;
    }
    final XmlElement upperBanner = XmlValues.child(root, "UpperBanner");
    // Banners are applied before the menu items are parsed, so a failing parseItems still leaves
    // the new banners in BannerConfig.
    BannerConfig.getInstance().setTopBanner(upperBanner);
    final XmlElement mainMenuItems = XmlValues.child(root, "MainMenuItems");
    final XmlElement lowerBanner = XmlValues.child(root, "LowerBanner");
    BannerConfig.getInstance().setBottomBanner(lowerBanner);
    // Success is decided only by MenuBadges.parseItems once the root tag matches.
    return MenuBadges.getInstance().parseItems(mainMenuItems);
  }

  public LoadMainMenuHandler(LoadMainMenuListener listener) {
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
          listener.onMainMenuLoaded();
        } else {
          listener.onError(getErrorMessage(), getErrorData());
        }
      }
    });
  }

  /**
   * The request has no payload; RequestFactory adds the client id and push token itself.
   */
  public void loadMainMenu() {
    RequestQueue.getInstance().enqueue(new Request(Request.RequestType.LOAD_MAIN_MENU, null, this));
  }

}
