/*
 * Requests one file by path through the shared RequestQueue and hands the raw reply bytes to a
 * LoadFileListener. onResponse checks the bytes on the calling thread and then posts the listener
 * call to the Handler made in the constructor. That Handler binds to the constructing thread's
 * Looper, so the constructor must run on such a thread, which then receives both callbacks.
 */
package hu.calneno.almadiapp.net;

import android.os.Handler;

import app.util.Logger;

public final class LoadFileHandler extends ResponseHandler {

  private static final Logger.ClassLogger LOG = Logger.createLogger(LoadFileHandler.class, 1101653520);

  private final LoadFileListener listener;
  private final Handler handler;

  public interface LoadFileListener {

    public abstract void onFileLoaded(byte[] file);

    public abstract void onError(String message, String data);

  }

  /**
   * Any non-empty byte array counts as success; its content is not inspected. Because no
   * ErrorHandler is ever set here, onError then receives null message and data.
   */
  @Override
  protected boolean parseResponse(Object response) {
    if (response == null) {
      return false;
    }
    if (!(response instanceof byte[])) {
      return false;
    }
    final byte[] file = (byte[]) response;
    if (file.length <= 0) {
      return false;
    }
    return true;
  }

  public LoadFileHandler(LoadFileListener listener) {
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
          listener.onFileLoaded((byte[]) response);
        } else {
          listener.onError(getErrorMessage(), getErrorData());
        }
      }
    });
  }

  public void loadFile(String path) {
    RequestQueue.getInstance().enqueue(new Request(Request.RequestType.LOAD_FILE, path, this));
  }

}
