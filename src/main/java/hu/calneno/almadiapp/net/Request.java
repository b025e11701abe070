/*
 * Pairs a request kind and its payload with the ResponseHandler that gets the reply. The queue
 * reads type and payload, and deliver passes the reply straight to the handler's onResponse.
 */
package hu.calneno.almadiapp.net;

public final class Request {

  public enum RequestType {

    CHECK_IN, CHECK_OUT,

    LOAD_MAIN_MENU, LOAD_FILE,

    UPDATE_PUSH_TOKEN, ON_MENU_ITEM_OPENED, UPDATE_SUPPORTED_ACTIONS,

    GET_POINTS_OF_INTEREST, LOG_EVENT, SEARCH, RATE, GET_SEARCH_VIEW_BANNER,

  }

  private final RequestType type;
  private final Object payload;
  private final ResponseHandler handler;

  protected Object getPayload() {
    return payload;
  }

  protected RequestType getType() {
    return type;
  }

  protected boolean isType(RequestType requestType) {
    return (type == requestType);
  }

  protected void deliver(Object response) {
    handler.onResponse(response);
  }

  /**
   * The payload depends on the type: null, a single String, or a two-element String array, as the
   * handlers enqueue it.
   */
  public Request(RequestType requestType, Object object, ResponseHandler handler) {
    this.type = requestType;
    this.payload = object;
    this.handler = handler;
  }

}
