// Stand-in for the app's content server (the https host ServerClient.getBaseUrl() names, path /AlmadiApp/).
// It serves, over HTTPS with the self-signed localhost certificate in stubs/server.p12:
//   AppServlet   enveloped XML requests and responses (see AppServlet)
//   FileServlet  files of the data folder's pages/, each byte shifted by +102 (see FileServlet)
//   hello.txt    the file ConnectivityChecker.checkHelloFile() asks for
//   tiles/Z/X/Y.png  a generated map tile for any tile address
// Every answer is computed from the data folder (stubs/data, or the system property stub.server.data):
//   settings.properties  check-in values, disabled hardware ids, removed files, refusals, search texts and banner
//   mainmenu.xml  UpperBanner, MainMenuItems, LowerBanner      categories.xml  the map categories
//   keywords.txt  search suggestions      places.xml  points of interest      ratings.properties  earlier votes
//   pages/        html pages, xml lists and images
// Tests change the data through setSetting / setFile / setDataDir on the running server.
package contentserver;

import app.util.ByteArrayUtils;
import app.util.ShuffleCipher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public final class ContentServer {

  public static final String KEYSTORE_PASSWORD = "changeit";
  public static final String BASE_PATH = "/AlmadiApp/";
  private static final String CONFIG_FILE = "stubs/config.properties";
  private static final String KEYSTORE_FILE = "stubs/server.p12";
  private static final int SHIFT = 102;

  private final HttpsServer server;
  private File dataDir = new File(System.getProperty("stub.server.data", "stubs/data"));
  private final Map<String, String> settingOverrides = new ConcurrentHashMap<>();
  private final Map<String, String> fileOverrides = new HashMap<>();
  private final Map<String, Long> fileOverrideTimes = new HashMap<>();
  /** page id -> client id -> vote */
  final Map<String, Map<String, Integer>> votes = new ConcurrentHashMap<>();
  /** client id -> what it told the server (PushToken, SupportedActions, Badge/ITEM_ID seen) */
  private final Map<String, Map<String, String>> clients = new ConcurrentHashMap<>();
  /** every request root name with its leaf values, in arrival order */
  private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
  private final String[] key;
  private final byte[][] tiles = new byte[2][];

  private ContentServer(int port) throws Exception {
    key = config().getProperty("key").split("/");
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(KEYSTORE_FILE)) {
      store.load(in, KEYSTORE_PASSWORD.toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, KEYSTORE_PASSWORD.toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    // Sets up the TLS classes now: Robolectric later puts Conscrypt first among the JVM's security providers,
    // and the JDK's TLS cannot set itself up over Conscrypt's EC parameters.
    ssl.createSSLEngine();
    server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext(BASE_PATH + "AppServlet", new AppServlet(this));
    server.createContext(BASE_PATH + "FileServlet", new FileServlet(this));
    server.createContext(BASE_PATH + "hello.txt", ex -> send(ex, 200, "hello".getBytes(StandardCharsets.UTF_8)));
    server.createContext(BASE_PATH + "tiles/", ex -> send(ex, 200, tile(ex.getRequestURI().getPath())));
  }

  /** Starts on localhost:port (0 picks a free port) and points stub.server.port at the port taken. */
  public static ContentServer start(int port) throws Exception {
    ContentServer cs = new ContentServer(port);
    cs.server.start();
    System.setProperty("stub.server.port", Integer.toString(cs.getPort()));
    return cs;
  }

  public void stop() {
    server.stop(0);
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  /** The port of stubs/config.properties' host, or stub.server.port when set. */
  public static int configuredPort() throws IOException {
    String port = System.getProperty("stub.server.port");
    if (port == null || port.isEmpty()) {
      String host = config().getProperty("host");
      port = host.substring(host.lastIndexOf(':') + 1);
    }
    return Integer.parseInt(port);
  }

  public static void main(String[] args) throws Exception {
    ContentServer cs = start(args.length > 0 ? Integer.parseInt(args[0]) : configuredPort());
    System.out.println("content server on https://localhost:" + cs.getPort() + BASE_PATH + ", data " + cs.dataDir);
  }

  // ----- data ------------------------------------------------------------------------------------------------------

  public void setDataDir(File dir) {
    dataDir = dir;
  }

  /** Overrides a value of settings.properties; null goes back to the file's value. */
  public void setSetting(String name, String value) {
    if (value == null) {
      settingOverrides.remove(name);
    } else {
      settingOverrides.put(name, value);
    }
  }

  /** Replaces a data file (path relative to the data folder, e.g. "pages/news.html"); null content: missing. */
  public synchronized void setFile(String path, String content) {
    fileOverrides.put(path, content);
    fileOverrideTimes.put(path, System.currentTimeMillis());
  }

  public List<String> getReceived() {
    return received;
  }

  /** What the client with this id told the server: PushToken, SupportedActions. */
  public Map<String, String> getClient(String clientId) {
    return clients.computeIfAbsent(String.valueOf(clientId), k -> new ConcurrentHashMap<String, String>());
  }

  String setting(String name) {
    String value = settingOverrides.get(name);
    if (value != null) {
      return value;
    }
    try {
      Properties p = new Properties();
      byte[] bytes = read("settings.properties");
      if (bytes != null) {
        p.load(new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8));
      }
      return p.getProperty(name, "").trim();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Bytes of a data file, or null when it is missing. */
  synchronized byte[] read(String path) throws IOException {
    if (fileOverrides.containsKey(path)) {
      String content = fileOverrides.get(path);
      return content == null ? null : content.getBytes(StandardCharsets.UTF_8);
    }
    File file = new File(dataDir, path);
    if (path.contains("..") || !file.isFile()) {
      return null;
    }
    return Files.readAllBytes(file.toPath());
  }

  /** The files under pages/ with their modification times (an overridden file's time is when it was set). */
  synchronized Map<String, Long> pageTimes() {
    Map<String, Long> times = new HashMap<>();
    File[] files = new File(dataDir, "pages").listFiles();
    for (File f : files == null ? new File[0] : files) {
      times.put(f.getName(), f.lastModified());
    }
    for (Map.Entry<String, String> e : fileOverrides.entrySet()) {
      if (e.getKey().startsWith("pages/") && e.getValue() != null) {
        times.put(e.getKey().substring(6), fileOverrideTimes.get(e.getKey()));
      } else if (e.getKey().startsWith("pages/")) {
        times.remove(e.getKey().substring(6));
      }
    }
    return times;
  }

  Element readXml(String path) throws Exception {
    byte[] bytes = read(path);
    return bytes == null ? null : parse(bytes);
  }

  void record(Element request) {
    StringBuilder sb = new StringBuilder(request.getTagName());
    appendLeaves(request, sb);
    received.add(sb.toString());
  }

  private static void appendLeaves(Element el, StringBuilder sb) {
    for (Element child : children(el)) {
      if (children(child).isEmpty()) {
        sb.append(' ').append(child.getTagName()).append('=').append(child.getTextContent().trim());
      } else {
        appendLeaves(child, sb);
      }
    }
  }

  // ----- ratings ---------------------------------------------------------------------------------------------------

  /** Writes rate (rounded average), count and sum of the element's page as its children. */
  void putRating(Element el, String page, boolean capitalized) throws IOException {
    int count = 0;
    int sum = 0;
    Properties seeds = new Properties();
    byte[] bytes = read("ratings.properties");
    if (bytes != null) {
      seeds.load(new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8));
    }
    for (String v : seeds.getProperty(page, "").split(",")) {
      if (!v.trim().isEmpty()) {
        count++;
        sum += Integer.parseInt(v.trim());
      }
    }
    for (int v : votes.getOrDefault(page, Collections.<String, Integer>emptyMap()).values()) {
      count++;
      sum += v;
    }
    String[] names = capitalized ? new String[] {"Rate", "Count", "Sum"} : new String[] {"rate", "count", "sum"};
    int[] values = {count == 0 ? 0 : Math.round((float) sum / count), count, sum};
    for (int i = 0; i < names.length; i++) {
      el.removeAttribute(names[i]);
      for (Element old : children(el)) {
        if (old.getTagName().equals(names[i])) {
          el.removeChild(old);
        }
      }
      Element child = el.getOwnerDocument().createElement(names[i]);
      child.setTextContent(Integer.toString(values[i]));
      el.appendChild(child);
    }
  }

  // ----- xml -------------------------------------------------------------------------------------------------------

  static Element parse(byte[] xml) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setCoalescing(true);
    return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
  }

  static Element parse(String xml) throws Exception {
    return parse(xml.getBytes(StandardCharsets.UTF_8));
  }

  static List<Element> children(Element el) {
    List<Element> list = new ArrayList<>();
    NodeList nodes = el.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i) instanceof Element) {
        list.add((Element) nodes.item(i));
      }
    }
    return list;
  }

  /** Text of the first descendant with this name, "" when there is none. */
  static String text(Element el, String name) {
    NodeList list = el.getElementsByTagName(name);
    return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
  }

  /**
   * Writes an element as the app's XmlDocument reads it: attribute values as they are (it decodes none), text
   * with &amp; for & (the only entity it decodes), no declaration.
   */
  static void write(Element el, StringBuilder sb) {
    sb.append('<').append(el.getTagName());
    NamedNodeMap attrs = el.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      sb.append(' ').append(attrs.item(i).getNodeName()).append("=\"").append(attrs.item(i).getNodeValue()).append('"');
    }
    sb.append('>');
    List<Element> kids = children(el);
    if (kids.isEmpty()) {
      sb.append(escape(el.getTextContent().trim()));
    }
    for (Element child : kids) {
      write(child, sb);
    }
    sb.append("</").append(el.getTagName()).append('>');
  }

  static String element(String name, String value) {
    return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;");
  }

  // ----- envelope --------------------------------------------------------------------------------------------------

  /** The XML of a request as ServerClient wraps it (header, ShuffleCipher with key part 0, IV suffix); null if it is not one. */
  byte[] open(byte[] body) {
    byte[] header = key[2].getBytes(StandardCharsets.UTF_8);
    byte[] iv = key[4].getBytes(StandardCharsets.UTF_8);
    if (!ByteArrayUtils.startsWith(body, header)) {
      return null;
    }
    byte[] plain;
    try {
      plain = ShuffleCipher.getInstance().decode(ByteArrayUtils.copySuffixFrom(body, header.length), key[0]);
    } catch (RuntimeException e) {
      return null;
    }
    if (!ByteArrayUtils.endsWith(plain, iv)) {
      return null;
    }
    return ByteArrayUtils.copyPrefix(plain, iv.length);
  }

  /** A response as ServerClient unwraps it: head marker, then ShuffleCipher with key part 1 over XML and tail marker. */
  byte[] seal(String xml) {
    byte[] body = (xml + key[5]).getBytes(StandardCharsets.UTF_8);
    byte[] head = key[3].getBytes(StandardCharsets.UTF_8);
    byte[] coded = ShuffleCipher.getInstance().encode(body, key[1]);
    return ByteArrayUtils.concat(head, coded);
  }

  /** File bytes as the FileServlet sends them: each one +102. */
  static byte[] shift(byte[] bytes) {
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] += SHIFT;
    }
    return bytes;
  }

  // ----- http ------------------------------------------------------------------------------------------------------

  static byte[] body(HttpExchange ex) throws IOException {
    try (InputStream in = ex.getRequestBody()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      return out.toByteArray();
    }
  }

  static void send(HttpExchange ex, int status, byte[] body) throws IOException {
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  /** A 256 px tile; neighbouring tiles differ in shade so the map's grid shows. */
  private synchronized byte[] tile(String path) throws IOException {
    String[] zxy = path.replace(".png", "").split("/");
    int n = zxy.length;
    int shade = n < 3 ? 0 : Math.abs(parseOr(zxy[n - 1]) + parseOr(zxy[n - 2])) % 2;
    if (tiles[shade] == null) {
      BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(shade == 0 ? new Color(0xDDEEDD) : new Color(0xCCE0CC));
      g.fillRect(0, 0, 256, 256);
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      tiles[shade] = out.toByteArray();
    }
    return tiles[shade];
  }

  private static int parseOr(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static Properties config() throws IOException {
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(CONFIG_FILE)) {
      p.load(in);
    }
    return p;
  }
}
