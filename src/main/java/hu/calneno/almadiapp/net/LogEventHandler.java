/*
 * Sends fire-and-forget analytics events. logEvent queues an action name plus an optional config
 * string. onResponse only checks that the reply root is LogEventResponse and has no listener to
 * notify, so failures end at the error state kept in ResponseHandler.
 */
package hu.calneno.almadiapp.net;

import app.util.Logger;
import app.xml.XmlElement;

public final class LogEventHandler extends ResponseHandler {

  /**
   * Action names meant for logEvent's first argument; RequestFactory XML-escapes the name before
   * it goes into the request.
   */
  public static final String ACTION_OPEN_MAIN_MENU = "open_main_menu";

  public static final String ACTION_LOAD_FILE_PAGE = "load_file_page";
  public static final String ACTION_LOAD_FILE_LIST = "load_file_list";
  public static final String ACTION_OPEN_MAP_VIEW = "open_map_view";
  public static final String ACTION_OPEN_STREET_MAP = "open_street_map";
  public static final String ACTION_OPEN_SEARCH_VIEW = "open_search_view";

  public static final String ACTION_SEND_MAIL = "send_mail";
  public static final String ACTION_PHONE_CALL = "phone_call";
  public static final String ACTION_OPEN_INTERNAL_LINK = "open_internal_link";
  public static final String ACTION_OPEN_EXTERNAL_LINK = "open_external_link";

  public static final String ERROR_ACTION = "ERROR";

  private static final Logger.ClassLogger LOG = Logger.createLogger(LogEventHandler.class, 3728174);

  @Override
  protected boolean parseResponse(Object response) {
    final XmlElement root = parseResponseDocument(response, "LogEventResponse");
    if (root == null) {
      return false;
    }
    return true;
  }

  public LogEventHandler() {
  }

  @Override
  public void onResponse(Object response) {
    parseSafely(response);
  }

  /**
   * The payload is a two-element array, name first. config goes into the template unescaped, so it
   * must already be valid XML content; null becomes an empty string in RequestFactory.
   */
  public void logEvent(String actionName, String config) {
    RequestQueue.getInstance().enqueue(new Request(Request.RequestType.LOG_EVENT, new String[] {actionName, config}, this));
  }

}
