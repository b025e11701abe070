package app.util;

import android.content.Context;

import java.util.Vector;

public final class RemoteLogger implements Runnable {
  private static final boolean enabled = false;
  private static final String SERVER_URL = "https://logs.example/RemoteLogger/";
  private static final Logger.ClassLogger logger = Logger.createLogger(RemoteLogger.class, 41425605);
  private static final RemoteLogger INSTANCE = new RemoteLogger();

  public static final RemoteLogger getInstance() {
    return INSTANCE;
  }

  private Thread worker;
  private final Vector queue = new Vector();

  private RemoteLogger() {
  }

  private boolean post(String text) {
    // Every message is prefixed with the package name and posted as UTF-8 bytes.
    byte[] body = StringUtils.toUtf8Bytes(AppInfo.getPackageName() + ": " + text);
    // A null response counts as failure, so the message stays queued.
    return HttpClient.httpPost(SERVER_URL, body, "application/octet-stream") != null;
  }
  
  /**
   * Does nothing while remote logging is disabled. A worker thread starts only when none is
   * running. The worker clears its own reference once the queue is empty or an exception ends it,
   * so the next call starts a new one.
   */
  public void enqueue(String text) {
    if (!enabled) {
      return;
    }
    queue.addElement(text);
    if (this.worker == null) {
      worker = new Thread(this);
      worker.start();
    }
  }

  /**
   * Queues the text for posting only while remote logging is enabled.
   */
  public void log(Context context, String text) {
    enqueue(text);
  }

  public void run() {
    try {
      // a failed message stays first in the queue and is sent again
      while (queue.size() > 0) {
        String msg = (String) queue.elementAt(0);
        if (post(msg)) {
          queue.removeElementAt(0);
        } else {
          reportError("remote logging failed");
        }
      }
    } catch (Exception e) {
      reportError("error in RemoteLogger.run(): " + e);
    } finally {
      worker = null;
    }
  }
  
  private void reportError(String msg) {
  }
}
