// Stand-in for the content server's AppServlet. It opens the request envelope ServerClient builds, reads the XML
// request by its root element and answers, in the response envelope, with the element the app's handler parses.
// Refusals are ErrorResponse (Message, Data, AllowRetry): ERROR_DISABLED_CLIENT for a hardware id listed in the
// setting DisabledClients; the settings ErrorMessage / ErrorData / ErrorAllowRetry for every request while
// ErrorMessage is set; INTERNAL_SERVER_ERROR with the exception's name when answering fails. With the setting
// Maintenance=true it answers HTTP 503 with no body. Each request it answers is printed to standard error as a line:
// its name, client id and the fields it acts on.
package contentserver;

import static contentserver.ContentServer.children;
import static contentserver.ContentServer.element;
import static contentserver.ContentServer.text;
import static contentserver.ContentServer.write;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

final class AppServlet implements HttpHandler {

  private static final String[] CHECK_IN_SETTINGS = {"Version", "OldestSupportedVersion", "URL", "StartupMessageTitle",
      "StartupMessageText", "StartupMessageTime", "StartupMessageForcexit", "AdMobUnitId", "IsDebug"};

  private final ContentServer cs;

  AppServlet(ContentServer cs) {
    this.cs = cs;
  }

  @Override
  public void handle(HttpExchange ex) throws IOException {
    byte[] xml = cs.open(ContentServer.body(ex));
    if ("true".equals(cs.setting("Maintenance"))) {
      ContentServer.send(ex, 503, new byte[0]);
      return;
    }
    String answer;
    if (xml == null) {
      answer = error("INVALID_REQUEST", "envelope", false);
    } else {
      try {
        answer = answer(ContentServer.parse(xml));
      } catch (org.xml.sax.SAXException e) {
        answer = error("INVALID_REQUEST", e.getMessage(), false);
      } catch (Exception e) {
        answer = error("INTERNAL_SERVER_ERROR", e.getClass().getSimpleName(), true);
      }
    }
    ContentServer.send(ex, 200, cs.seal(answer));
  }

  private String answer(Element req) throws Exception {
    cs.record(req);
    String name = req.getTagName();
    String client = name.equals("CheckInRequest") ? text(req, "HardwareId") : text(req, "ClientId");
    if (list(cs.setting("DisabledClients")).contains(client)) {
      return error("ERROR_DISABLED_CLIENT", client, true);
    }
    if (!cs.setting("ErrorMessage").isEmpty()) {
      return error(cs.setting("ErrorMessage"), cs.setting("ErrorData"), "true".equals(cs.setting("ErrorAllowRetry")));
    }
    StringBuilder line = new StringBuilder(name).append(" client=").append(client);
    for (String field : new String[] {"ItemId", "Page", "PageIds", "File", "Rate", "SearchTerm", "PushToken"}) {
      if (req.getElementsByTagName(field).getLength() > 0) {
        line.append(' ').append(field).append('=').append(text(req, field));
      }
    }
    System.err.println(line);
    Map<String, String> state = cs.getClient(client);
    switch (name) {
      case "CheckInRequest":
        keep(state, req, "PushToken", "SupportedActions");
        return checkIn();
      case "LoadMainMenuRequest":
        keep(state, req, "PushToken");
        return mainMenu(state);
      case "UpdatePushTokenRequest":
        keep(state, req, "PushToken");
        return empty("UpdatePushTokenResponse");
      case "UpdateSupportedActionsRequest":
        keep(state, req, "SupportedActions");
        return empty("UpdateSupportedActionsResponse");
      case "OnMenuItemOpenedRequest":
        Element item = menuItem(text(req, "ItemId"));
        if (item != null) {
          state.put("Badge/" + text(req, "ItemId"), text(item, "Badge"));
        }
        return empty("OnMenuItemOpenedResponse");
      case "CheckOutRequest":
      case "LogEventRequest":
        return empty(name.replace("Request", "Response"));
      case "GetPointsOfInterestRequest":
        return places(list(text(req, "PageIds")), text(req, "Category"));
      case "RateRequest":
        return rate(client, text(req, "Page"), text(req, "Rate"));
      case "SearchRequest":
        return search(text(req, "SearchTerm"));
      case "GetSearchViewBannerRequest":
        if (cs.setting("SearchViewBannerImage").isEmpty()) {
          return error("NO_BANNER", null, false);
        }
        return "<GetSearchViewBannerResponse>" + element("image", cs.setting("SearchViewBannerImage"))
            + element("action", cs.setting("SearchViewBannerAction")) + "</GetSearchViewBannerResponse>";
      default:
        return error("UNKNOWN_REQUEST", name, false);
    }
  }

  private String checkIn() throws Exception {
    StringBuilder sb = new StringBuilder("<CheckInResponse>");
    for (String name : CHECK_IN_SETTINGS) {
      sb.append(element(name, cs.setting(name)));
    }
    byte[] words = cs.read("keywords.txt");
    sb.append(element("KeyWords", words == null ? "" : new String(words, "UTF-8").trim().replaceAll("\\s+", " ")));
    Element categories = cs.readXml("categories.xml");
    if (categories != null) {
      write(categories, sb);
    }
    sb.append("<cache>");
    for (Map.Entry<String, Long> e : cs.pageTimes().entrySet()) {
      sb.append("<add file=\"").append(e.getKey()).append("\" time=\"").append(e.getValue()).append("\"></add>");
    }
    for (String file : list(cs.setting("RemovedFiles"))) {
      sb.append("<remove file=\"").append(file).append("\" time=\"").append(System.currentTimeMillis()).append("\"></remove>");
    }
    return sb.append("</cache></CheckInResponse>").toString();
  }

  /** The menu of mainmenu.xml; an item's Badge is left out once this client opened it with that badge. */
  private String mainMenu(Map<String, String> state) throws Exception {
    Element menu = cs.readXml("mainmenu.xml");
    StringBuilder sb = new StringBuilder("<LoadMainMenuResponse>");
    for (Element part : menu == null ? new ArrayList<Element>() : children(menu)) {
      for (Element item : part.getTagName().equals("MainMenuItems") ? children(part) : new ArrayList<Element>()) {
        String badge = text(item, "Badge");
        if (!badge.isEmpty() && badge.equals(state.get("Badge/" + text(item, "Id")))) {
          item.removeChild(item.getElementsByTagName("Badge").item(0));
        }
      }
      write(part, sb);
    }
    if (menu == null) {
      sb.append("<MainMenuItems></MainMenuItems>");
    }
    return sb.append("</LoadMainMenuResponse>").toString();
  }

  private Element menuItem(String id) throws Exception {
    Element menu = cs.readXml("mainmenu.xml");
    for (Element part : menu == null ? new ArrayList<Element>() : children(menu)) {
      for (Element item : part.getTagName().equals("MainMenuItems") ? children(part) : new ArrayList<Element>()) {
        if (text(item, "Id").equals(id)) {
          return item;
        }
      }
    }
    return null;
  }

  /** The places of the listed pages, else those of the category, else all; with their current rating. */
  private String places(List<String> pageIds, String category) throws Exception {
    Element places = cs.readXml("places.xml");
    StringBuilder sb = new StringBuilder("<GetPointsOfInterestResponse>");
    for (Element place : places == null ? new ArrayList<Element>() : children(places)) {
      String page = place.getAttribute("page");
      boolean match = !pageIds.isEmpty() ? pageIds.contains(page)
          : category.isEmpty() || category.equals(place.getAttribute("category"));
      if (match) {
        cs.putRating(place, page, true);
        write(place, sb);
      }
    }
    return sb.append("</GetPointsOfInterestResponse>").toString();
  }

  /** Records the client's vote (1..5) for the page; a later vote of the same client replaces it. */
  private String rate(String client, String page, String value) {
    int vote;
    try {
      vote = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      vote = 0;
    }
    if (page.isEmpty() || vote < 1 || vote > 5) {
      return error("INVALID_RATE", page + "=" + value, false);
    }
    cs.votes.computeIfAbsent(page, k -> new ConcurrentHashMap<String, Integer>()).put(client, vote);
    return empty("RateResponse");
  }

  /** List items of the xml lists in pages/ whose title contains the term, ignoring case; banner rows left out. */
  private String search(String term) throws Exception {
    String needle = term.trim().toLowerCase(Locale.ROOT);
    StringBuilder items = new StringBuilder();
    Set<String> found = new HashSet<>();
    for (String file : new TreeSet<>(cs.pageTimes().keySet())) {
      Element list = file.endsWith(".xml") && !needle.isEmpty() ? cs.readXml("pages/" + file) : null;
      for (Element group : list == null ? new ArrayList<Element>() : children(list)) {
        for (Element item : group.getTagName().equals("items") ? children(group) : new ArrayList<Element>()) {
          String title = item.getAttribute("title").isEmpty() ? text(item, "title") : item.getAttribute("title");
          if (item.getAttribute("banner").isEmpty() && title.toLowerCase(Locale.ROOT).contains(needle) && found.add(title)) {
            if (!item.getAttribute("page").isEmpty()) {
              cs.putRating(item, item.getAttribute("page"), false);
            }
            write(item, items);
          }
        }
      }
    }
    String none = found.isEmpty() ? element("title", cs.setting("SearchNoResultTitle").replace("${term}", term.trim()))
        + element("text", cs.setting("SearchNoResultText").replace("${term}", term.trim())) : "";
    return "<SearchResponse><items>" + items + "</items>" + none + "</SearchResponse>";
  }

  private static void keep(Map<String, String> state, Element req, String... names) {
    for (String name : names) {
      if (req.getElementsByTagName(name).getLength() > 0) {
        state.put(name, text(req, name));
      }
    }
  }

  private static List<String> list(String csv) {
    List<String> list = new ArrayList<>();
    for (String part : csv.split(",")) {
      if (!part.trim().isEmpty()) {
        list.add(part.trim());
      }
    }
    return list;
  }

  private static String empty(String name) {
    return "<" + name + "></" + name + ">";
  }

  static String error(String message, String data, boolean allowRetry) {
    return "<ErrorResponse>" + element("Message", message) + element("Data", data)
        + element("AllowRetry", Boolean.toString(allowRetry)) + "</ErrorResponse>";
  }
}
