/*
 * Robolectric tests that send real requests from the app's network classes to a ContentServer
 * started for each test on port 0 with a temporary data folder. A search must reach the app
 * servlet carrying its term and come back as a parseable SearchResponse, and a file fetch must
 * return the stored bytes unchanged.
 */
package hu.calneno.almadiapp.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.xml.XmlDocument;
import app.xml.XmlElement;
import app.xml.XmlValues;

import contentserver.ContentServer;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerEnvelopeTest {

  @Rule
  public TemporaryFolder data = new TemporaryFolder();

  private ContentServer server;

  @Before
  public void startServer() throws Exception {
    server = ContentServer.start(0);
    server.setDataDir(data.getRoot());
    server.setFile("pages/list.xml", "<list><title>L</title><items>"
        + "<item><title>Alpha Beta</title><action>load_file</action></item>"
        + "<item><title>Gamma</title><action>load_file</action></item></items></list>");
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void appServletRequestAndAnswerCrossBothEnvelopes() {
    // Of the two stored titles only Alpha Beta contains the term, and the term is sent in upper
    // case, so the test expects a match that ignores case.
    byte[] answer = ServerClient.getInstance().sendToAppServlet(RequestFactory.getInstance().buildSearchRequest("BETA"), true);

    assertTrue(server.getReceived().get(0).contains("SearchTerm=BETA"));
    XmlDocument doc = new XmlDocument();
    assertTrue(doc.parseBytes(answer));
    assertEquals("SearchResponse", doc.getRoot().getName());
    Vector items = XmlValues.child(doc.getRoot(), "items").getChildren();
    assertEquals(1, items.size());
    assertEquals("Alpha Beta", XmlValues.getValue((XmlElement) items.get(0), "title"));
  }

  @Test
  public void fileServletBytesArriveAsStored() {
    // Ő takes two bytes in UTF-8, so the byte comparison fails if the fetch changes the encoding
    // anywhere along the way.
    server.setFile("pages/page.html", "<html><title>Ő</title></html>");

    byte[] file = RequestQueue.getInstance().fetchFileBytes("page.html");

    assertArrayEquals("<html><title>Ő</title></html>".getBytes(StandardCharsets.UTF_8), file);
  }
}
