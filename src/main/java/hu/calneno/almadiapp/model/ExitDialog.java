/*
 * Holds one pending message in a singleton until showPending displays it through MessageOverlay. A
 * later setPending replaces a message that was not shown, and hasPending only checks that the text
 * is non-empty.
 */
package hu.calneno.almadiapp.model;

import app.util.AppInfo;
import app.util.Callback;
import app.util.Logger;
import app.util.StringUtils;

import hu.calneno.almadiapp.Localization;
import hu.calneno.almadiapp.MessageOverlay;

public final class ExitDialog {
	private final static Logger.ClassLogger log = Logger.createLogger(ExitDialog.class,50894950);
	private final static ExitDialog instance = new ExitDialog();
	private String title;
	private String text;
	private boolean exitOnClose;
	private ExitDialog() {
		
	}
	public final static ExitDialog getInstance() {
		return instance;
	}
	public boolean hasPending() {
		return !StringUtils.isEmpty(text);
	}
	public void setPending(String title, String text, boolean exitOnClose) {
		this.title = title;
		this.text = text;
		this.exitOnClose = exitOnClose;
	}
	public void showPending() {
		// Copied before the fields are reset below, because the button callback runs later and
		// must still see the value; when it is true, the button finishes the current activity.
		final boolean exit = exitOnClose;
		String resKey = (exitOnClose)?"exit":"ok";
		MessageOverlay.getInstance().showMessage(title, text,null,Localization.getText(resKey), false, new Callback() {
			@Override
			public void onChanged(Object source, Object data) {
				if(exit) { AppInfo.getCurrentActivity().finish(); }
			}
		});
		title = null;
		text = null;
		exitOnClose = false;
	}
}
