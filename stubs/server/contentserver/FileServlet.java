// Stand-in for the content server's FileServlet. It opens the request envelope ServerClient builds (a
// LoadFileRequest naming File) and answers, not enveloped, with the bytes of pages/FILE each shifted by +102.
// Comma-joined names answer each part behind its length as a 4-byte int, length 0 for a missing file; a single
// missing file answers no bytes. XML lists get the current rate, count and sum of each item that names a page.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class FileServlet implements HttpHandler {

  private final ContentServer cs;

  FileServlet(ContentServer cs) {
    this.cs = cs;
  }

  @Override
  public void handle(HttpExchange ex) throws IOException {
    byte[] xml = cs.open(ContentServer.body(ex));
    if (xml == null) {
      ContentServer.send(ex, 400, new byte[0]);
      return;
    }
    byte[] answer;
    try {
      Element req = ContentServer.parse(xml);
      cs.record(req);
      String names = ContentServer.text(req, "File");
      if (!names.contains(",")) {
        answer = file(names);
        answer = answer == null ? new byte[0] : answer;
      } else {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String name : names.split(",")) {
          byte[] part = file(name.trim());
          out.writeInt(part == null ? 0 : part.length);
          out.write(part == null ? new byte[0] : part);
        }
        answer = bytes.toByteArray();
      }
    } catch (Exception e) {
      ContentServer.send(ex, 500, new byte[0]);
      return;
    }
    ContentServer.send(ex, 200, ContentServer.shift(answer));
  }

  private byte[] file(String name) throws Exception {
    byte[] bytes = name.isEmpty() ? null : cs.read("pages/" + name);
    if (bytes == null || !name.endsWith(".xml")) {
      return bytes;
    }
    Element list = ContentServer.parse(bytes);
    NodeList all = list.getElementsByTagName("*");
    List<Element> items = new ArrayList<>();
    for (int i = 0; i < all.getLength(); i++) {
      items.add((Element) all.item(i));
    }
    for (Element item : items) {
      if (!item.getAttribute("page").isEmpty()) {
        cs.putRating(item, item.getAttribute("page"), false);
      }
    }
    StringBuilder sb = new StringBuilder();
    ContentServer.write(list, sb);
    return sb.toString().getBytes(StandardCharsets.UTF_8);
  }
}
