// Base of the tests that run the app on the phone stand-in: before each test a content-server stand-in of its own
// starts (`server`); after it, the device the test launched (`device`, if any) closes and the server stops.
package host;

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
}
