/*
 * Sends the supported-actions string to the server and tells an UpdateSupportedActionsListener
 * whether the reply had an UpdateSupportedActionsResponse root. Parsing happens on the calling
 * thread. The success or error callback is posted to the constructor's Handler, with the error
 * taken from the ResponseHandler state left by parseSafely.
 */
package hu.calneno.almadiapp.net;

import android.os.Handler;

import app.util.Logger;
import app.xml.XmlElement;

public final class UpdateSupportedActionsHandler extends ResponseHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(UpdateSupportedActionsHandler.class, 29040822);

  private final UpdateSupportedActionsListener listener;
  private final Handler handler;

  public interface UpdateSupportedActionsListener {

    public abstract void onSupportedActionsUpdated();

    public abstract void onError(String message, String data);

  }

  @Override
  protected boolean parseResponse(Object response) {
    final XmlElement root = parseResponseDocument(response, "UpdateSupportedActionsResponse");
    if (root == null) {
      return false;
    }
    return true;
  }

  public UpdateSupportedActionsHandler(UpdateSupportedActionsListener listener) {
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
          listener.onSupportedActionsUpdated();
        } else {
          listener.onError(getErrorMessage(), getErrorData());
        }
      }
    });
  }

  /**
   * The value is passed through unescaped by RequestFactory, so it must already be valid XML
   * content.
   */
  public void updateSupportedActions(String supportedActions) {
    RequestQueue.getInstance().enqueue(new Request(Request.RequestType.UPDATE_SUPPORTED_ACTIONS, supportedActions, this));
  }

}
