/*
 * Queues a CHECK_OUT request on the shared RequestQueue. parseResponse accepts any reply and
 * onResponse does nothing, so the server's answer has no effect here.
 */
package hu.calneno.almadiapp.net;

import android.os.Handler;

import app.util.Logger;

import hu.calneno.almadiapp.net.Request.RequestType;

public final class CheckOutHandler extends ResponseHandler {

	private static final Logger.ClassLogger logger = Logger.createLogger(CheckOutHandler.class, 1119756824);
	private final Handler handler;

	public CheckOutHandler() {
		handler = new Handler();
	}

	public void sendCheckOut() {
		RequestQueue.getInstance().enqueue(new Request(RequestType.CHECK_OUT, null, this));
	}

	@Override
	protected boolean parseResponse(Object object) {
		return true;
	}

	@Override
	public void onResponse(final Object data) {
	}
}
