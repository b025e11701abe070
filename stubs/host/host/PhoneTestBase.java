// Base of the tests that run the app on the phone stand-in: before each test a content-server stand-in of its own
// starts (`server`); after it, the device the test launched (`device`, if any) closes and the server stops. `find`
// gives the views of a type in a view tree, shown or not.
package host;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import contentserver.ContentServer;

public abstract class PhoneTestBase {
  protected ContentServer server;
  protected Device device;

  @Before
  public void startServer() throws Exception {
    server = ContentServer.start(0);
  }

  @After
  public void stopPhoneAndServer() {
    if (device != null) device.close();
    server.stop();
  }

  /** The views of that type in the tree under the view, itself first, whether shown or not. */
  protected static <T> List<T> find(View view, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(view)) found.add(type.cast(view));
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
    }
    return found;
  }
}
