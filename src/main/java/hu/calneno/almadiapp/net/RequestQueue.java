/*
 * Runs app requests one at a time on a background worker in arrival order. enqueue appends and
 * starts a worker if none is running. The worker takes each request, builds its bytes with
 * RequestFactory by type, sends them through ServerClient and passes the reply, or null, to the
 * request's deliver. fetchFileBytes is the synchronous exception, running on the caller's thread
 * outside the queue.
 */
package hu.calneno.almadiapp.net;

import app.util.Logger;

import hu.calneno.almadiapp.net.Request.RequestType;

import java.util.Vector;

public final class RequestQueue implements Runnable {

	// ----- constants -------------------------------------------------------------------------------------------------

	private static final Logger.ClassLogger logger = Logger.createLogger(RequestQueue.class, -757296433);

	// ----- fields ----------------------------------------------------------------------------------------------------

	private static final RequestQueue instance = new RequestQueue();
	/**
	 * A FIFO list. Its individual Vector calls are synchronized, and enqueue and the worker's
	 * finally block both hold the queue's lock.
	 */
	private final Vector<Request> pending = new Vector<Request>();
	/**
	 * Null when no thread is processing. Starting and clearing it under the lock keeps at most one
	 * worker alive.
	 */
	private Thread worker;
	/**
	 * The request most recently taken from the queue.
	 */
	private Request current;

	// ----- constructors ----------------------------------------------------------------------------------------------

	private RequestQueue() {
	}

	// ----- methods ---------------------------------------------------------------------------------------------------

	private byte[] checkInRequest() {
		byte[] request = RequestFactory.getInstance().buildCheckInRequest();
		return send(request);
	}

	private byte[] checkOutRequest() {
		byte[] request = RequestFactory.getInstance().buildCheckOutRequest();
		return send(request);
	}

	public static final RequestQueue getInstance() {
		return instance;
	}

	private byte[] loadFileRequest(String path) {
		byte[] request = RequestFactory.getInstance().buildLoadFileRequest(path);
		// File loads go to "FileServlet" with false. Every other type goes through send to the
		// app servlet with true.
		return ServerClient.getInstance().sendRequest(request, "FileServlet", false);
	}

	private byte[] mainMenuRequest() {
		byte[] request = RequestFactory.getInstance().buildLoadMainMenuRequest();
		return send(request);
	}

	private byte[] logEventRequest(String actionName, String config) {
		byte[] request = RequestFactory.getInstance().buildLogEventRequest(actionName, config);
		return send(request);
	}

	private byte[] menuItemRequest(String itemId) {
		byte[] request = RequestFactory.getInstance().buildOnMenuItemOpenedRequest(itemId);
		return send(request);
	}

	private byte[] pointsOfInterestRequest(String pageIds, String category) {
		byte[] request = RequestFactory.getInstance().buildGetPointsOfInterestRequest(pageIds, category);
		return send(request);
	}

	private byte[] rateRequest(String id, String value) {
		byte[] request = RequestFactory.getInstance().buildRateRequest(id, value);
		return send(request);
	}

	private byte[] searchRequest(final String searchString) {
		byte[] request = RequestFactory.getInstance().buildSearchRequest(searchString);
		return send(request);
	}

	private byte[] searchBannerRequest() {
		byte[] request = RequestFactory.getInstance().buildSearchViewBannerRequest();
		return send(request);
	}

	private byte[] pushTokenRequest(String token) {
		byte[] request = RequestFactory.getInstance().buildUpdatePushTokenRequest(token);
		return send(request);
	}

	private byte[] supportedActionsRequest(String supportedActions) {
		byte[] request = RequestFactory.getInstance().buildUpdateSupportedActionsRequest(supportedActions);
		return send(request);
	}

	/**
	 * Builds the same request as LOAD_FILE but sends it on the calling thread, without the queue
	 * or the pause, and returns the reply directly.
	 */
	public byte[] fetchFileBytes(String path) {
		final byte[] request = RequestFactory.getInstance().buildLoadFileRequest(path);
		return ServerClient.getInstance().sendRequest(request, "FileServlet", false);
	}

	/**
	 * Exceptions are caught and logged, and unknown types only log a warning. Either way
	 * responseData stays null, so deliver still runs once for each request.
	 */
	private void processRequest(Request request) {
		byte[] responseData = null;
		try {
			// short pause before each request
			Thread.sleep(333);

			// process request
			if (request.isType(RequestType.CHECK_IN))
				responseData = checkInRequest();
			else if (request.isType(RequestType.CHECK_OUT))
				responseData = checkOutRequest();
			else if (request.isType(RequestType.LOAD_MAIN_MENU))
				responseData = mainMenuRequest();
			else if (request.isType(RequestType.LOAD_FILE))
				responseData = loadFileRequest((String) request.getPayload());
			else if (request.isType(RequestType.UPDATE_PUSH_TOKEN))
				responseData = pushTokenRequest((String) request.getPayload());
			else if (request.isType(RequestType.ON_MENU_ITEM_OPENED))
				responseData = menuItemRequest((String) request.getPayload());
			else if (request.isType(RequestType.UPDATE_SUPPORTED_ACTIONS))
				responseData = supportedActionsRequest((String) request.getPayload());
			else if (request.isType(RequestType.GET_POINTS_OF_INTEREST)) {
				// The payload for this type is a String array: pageIds at index 0, category at
				// index 1.
				String p_pageIds = ((String[]) request.getPayload())[0];
				String p_category = ((String[]) request.getPayload())[1];
				responseData = pointsOfInterestRequest(p_pageIds, p_category);
			} else if (request.isType(RequestType.LOG_EVENT)) {
				// LOG_EVENT and RATE payloads are two-element String arrays: action name and
				// config, or id and value.
				final String[] payload = (String[]) request.getPayload();
				responseData = logEventRequest(payload[0], payload[1]);
			} else if (request.isType(RequestType.SEARCH))
				responseData = searchRequest((String) request.getPayload());
			else if (request.isType(RequestType.RATE)) {
				final String[] payload = (String[]) request.getPayload();
				responseData = rateRequest(payload[0], payload[1]);
			} else if (request.isType(RequestType.GET_SEARCH_VIEW_BANNER))
				responseData = searchBannerRequest();
			else {
				Logger.warn(logger, "Unimplemented request: " + request.getType());
			}
		} catch (Exception e) {
			Logger.logException(logger, "fatal error in processRequest", e);
		}

		// pass the response on to the request
		request.deliver(responseData);
	}

	/**
	 * Every type except file loads goes to the app servlet with the flag set to true.
	 */
	private byte[] send(byte[] request) {
		return ServerClient.getInstance().sendToAppServlet(request, true);
	}

	// ----- public methods --------------------------------------------------------------------------------------------

	public synchronized void enqueue(Request request) {

		// append request to the end of queue
		pending.add(request);

		// start processing if needed
		if (worker == null) {
			worker = new Thread(this);
			worker.start();
		}
	}

	// ----- implementations -------------------------------------------------------------------------------------------

	@Override
	public void run() {
		try {
			// Requests are handled strictly in order, each after a 333 ms pause, so ten queued
			// requests take at least 3.3 s before the last is sent.
			while (!pending.isEmpty()) {
				current = pending.remove(0);
				processRequest(current);
			}
		} catch (Exception e) {
			// An exception escaping the loop ends this worker. The finally block still restarts
			// processing if requests remain.
			Logger.logException(logger, "fatal error in run", e);
		} finally {
			synchronized (this) {
				worker = null;
				// A request enqueued after the loop found the queue empty gets a worker of its own.
				if (!pending.isEmpty()) {
					worker = new Thread(this);
					worker.start();
				}
			}
		}
	}

}
