/*
 * Offers two network probes through one shared instance. One is a real HTTP round trip to the
 * content server. The other is a cheap query of the system's connection state that sends nothing.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hu.calneno.almadiapp.net.ServerClient;

public final class ConnectivityChecker {

  /**
   * A small file the content server serves next to AppServlet.
   */
  private static final String HELLO_FILE = "hello.txt";
  private static final ConnectivityChecker INSTANCE = new ConnectivityChecker();

  public static final ConnectivityChecker getInstance() {
    return INSTANCE;
  }

  private ConnectivityChecker() {
  }

  /**
   * True when the content server answers the request for its hello file.
   */
  public boolean checkHelloFile() {
    // checkUrl returns null only for a 2xx answer, so any other status, timeout or exception
    // counts as unreachable. This call does network I/O and blocks the calling thread.
    return HttpClient.checkUrl(ServerClient.getInstance().getBaseUrl() + HELLO_FILE) == null;
  }

  /**
   * True when the system reports a connected network.
   */
  public boolean isInternetReachable() {
    ConnectivityManager cm = (ConnectivityManager) AppInfo.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network means no connection at all; being connected does not prove the content
    // server answers.
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
