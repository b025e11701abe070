/*
 * Sends a new push token to the server and tells an UpdatePushTokenListener whether the reply had
 * an UpdatePushTokenResponse root. The check runs on the calling thread, and the callback is
 * posted to the Handler made in the constructor, so the constructing thread needs a Looper.
 */
package hu.calneno.almadiapp.net;

import android.os.Handler;

import app.util.Logger;
import app.xml.XmlElement;

public final class UpdatePushTokenHandler extends ResponseHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(UpdatePushTokenHandler.class, 1096506016);

  private final UpdatePushTokenListener listener;
  private final Handler handler;

  public interface UpdatePushTokenListener {

    public abstract void onPushTokenUpdated();

    public abstract void onError(String message, String data);

  }

  @Override
  protected boolean parseResponse(Object response) {
    final XmlElement root = parseResponseDocument(response, "UpdatePushTokenResponse");
    if (root == null) {
      return false;
    }
    return true;
  }

  public UpdatePushTokenHandler(UpdatePushTokenListener listener) {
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
          listener.onPushTokenUpdated();
        } else {
          listener.onError(getErrorMessage(), getErrorData());
        }
      }
    });
  }

  /**
   * The token is the single-string payload, escaped later by RequestFactory.
   */
  public void updatePushToken(String pushToken) {
    RequestQueue.getInstance().enqueue(new Request(Request.RequestType.UPDATE_PUSH_TOKEN, pushToken, this));
  }

}
