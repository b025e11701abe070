/*
 * Sends a check-in through the shared RequestQueue and parses the CheckInResponse XML into fields:
 * version data, update URL, startup message, categories, keywords, ad unit id and a list of cache
 * file changes. onResponse works out connection flags, then on the handler's thread applies
 * file-cache updates, pending exit dialog, menu items and keywords. It ends with one listener
 * call: onContinue on failure, or onUpdate deciding whether a newer version is offered and whether
 * it is optional.
 */
package hu.calneno.almadiapp.net;

import android.app.ProgressDialog;
import android.os.Handler;

import app.util.AppInfo;
import app.util.ConnectivityChecker;
import app.util.DisplayUtils;
import app.util.FileCache;
import app.util.Logger;
import app.util.StringUtils;
import app.xml.XmlElement;
import app.xml.XmlValues;

import hu.calneno.almadiapp.model.ExitDialog;
import hu.calneno.almadiapp.model.Keywords;
import hu.calneno.almadiapp.model.MenuList;
import hu.calneno.almadiapp.net.Request.RequestType;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class CheckInHandler extends ResponseHandler {

	// ----- constants -------------------------------------------------------------------------------------------------

	private static final Logger.ClassLogger logger = Logger.createLogger(CheckInHandler.class, 1560962617);

	// ----- fields ----------------------------------------------------------------------------------------------------

	private final CheckInListener listener;
	/**
	 * A new Handler binds to the Looper of the constructing thread. The posted work in onResponse
	 * runs there, so construct this on a thread that has a Looper.
	 */
	private final Handler handler;
	private String version;
	private String oldestSupportedVersion;
	private String url;
	private boolean debug;
	private ProgressDialog progressDialog;
	private String startupTitle;
	private String startupText;
	private boolean startupForceExit;
	private Vector categories;
	private String startupTime;
	private String keyWords;
	/**
	 * Maps file name to time and are filled by parseCache. Both are handed to FileCache.update.
	 * They are only ever added to, so entries accumulate across parses by the same handler.
	 */
	private final Map<String, Long> removedFiles = new HashMap<String, Long>();
	private final Map<String, Long> addedFiles = new HashMap<String, Long>();
	private String adMobUnitId;

	// ----- constructors ----------------------------------------------------------------------------------------------

	public CheckInHandler(CheckInListener listener) {
		this.listener = listener;
		handler = new Handler();
	}

	// ----- methods ---------------------------------------------------------------------------------------------------

	private void parseCache(XmlElement doc) {
		// Only children named "add" or "remove" that have a non-blank file and a time of at least
		// 1 are recorded. A repeated file name keeps the later time.
		final XmlElement cache = XmlValues.child(doc, "cache");

		if (cache == null)
			return;

		final Vector children = cache.getChildren();
		if (children.isEmpty())
			return;

		for (int i = 0; i < children.size(); i++) {
			final XmlElement fileEl = (XmlElement) children.get(i);
			final String file = (String) fileEl.getAttributes().get("file");
			if (StringUtils.isBlank(file))
				continue;
			final String time = (String) fileEl.getAttributes().get("time");
			if (StringUtils.isBlank(time))
				continue;
			// An unparsable time becomes 0 and is skipped by the check below.
			final Long timeN = StringUtils.parseLongOr(time, 0l);
			if (timeN < 1l)
				continue;
			if (fileEl.getName().equals("add")) {
				addedFiles.put(file, timeN);
			} else if (fileEl.getName().equals("remove")) {
				removedFiles.put(file, timeN);
			}
		}
	}

	public void sendCheckIn() {
		RequestQueue.getInstance().enqueue(new Request(RequestType.CHECK_IN, null, this));
	}

	@Override
	protected boolean parseResponse(Object object) {
		// A null document means failure, and every field keeps its previous value.
		final XmlElement doc = parseResponseDocument(object, "CheckInResponse");
		if (doc == null) {
			return false;
		}
		version = XmlValues.getValue(doc, "Version");
		oldestSupportedVersion = XmlValues.getValue(doc, "OldestSupportedVersion");
		url = XmlValues.getValue(doc, "URL");

		startupTitle = XmlValues.getValue(doc, "StartupMessageTitle");
		startupText = XmlValues.getValue(doc, "StartupMessageText");
		startupTime = XmlValues.getValue(doc, "StartupMessageTime");
		startupForceExit = XmlValues.getBoolean(doc, "StartupMessageForcexit");
		adMobUnitId = XmlValues.getValue(doc, "AdMobUnitId");

		debug = XmlValues.getBoolean(doc, "IsDebug");
		// The server's debug flag switches the app-wide Logger debug mode.
		Logger.setDebug(debug);
		if (Logger.isDebug()) {
			Logger.debug(logger, "isIsSrvDebugEnabled: " + Logger.isDebug());
		}

		final XmlElement categoryList = XmlValues.child(doc, "categories");
		// A missing categories element yields an empty vector, so MenuList receives an empty list
		// rather than null.
		if (categoryList == null) {
			categories = new Vector();
		} else {
			categories = categoryList.getChildren();
		}

		keyWords = XmlValues.getValue(doc, "KeyWords");
		parseCache(doc);
		return true;
	}

	@Override
	public void onResponse(final Object data) {
		// On success both connection flags are true. On failure, serverReachable follows the
		// hello-file check, and connected is also true when the internet is reachable.
		final boolean success = parseSafely(data);
		boolean hasConnection = success;
		if (!success) {
			if (!ConnectivityChecker.getInstance().checkHelloFile()) {
				hasConnection = false;
			} else {
				hasConnection = true;
			}
		}
		final boolean serverReachable = hasConnection;
		hasConnection = hasConnection || ConnectivityChecker.getInstance().isInternetReachable();
		final boolean connected = hasConnection;
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Runs even on failure, applying whatever cache entries were collected.
				FileCache.getInstance().update(removedFiles, addedFiles);
				DisplayUtils.dismissDialog(progressDialog);
				if (!success) {
					listener.onContinue(getErrorMessage(), getErrorData(), isRetryAllowed(), connected, serverReachable);
				} else {
					// The startup message survives only if its time is later than now. A missing
					// or invalid time parses to -1 and clears it.
					final long time = StringUtils.parseLongOr(startupTime, -1);
					if (time < System.currentTimeMillis()) {
						startupTitle = null;
						startupText = null;
						startupForceExit = false;
					}
					ExitDialog.getInstance().setPending(startupTitle, startupText, startupForceExit);
					MenuList.getInstance().setItems(categories);
					Keywords.getInstance().setWords(keyWords);
					// Example: with installed 10, remote 12 and oldest 11, the update is forced
					// (optional false). With oldest 9 it is optional. With remote 10 no update is
					// offered. An invalid oldest becomes -1, which makes the update optional.
					final int remoteVersion = StringUtils.parseIntOr(version, -1);
					if (remoteVersion < 0) {
						Logger.logError(logger, "Invalid Version: " + version);
						listener.onUpdate(null, false, adMobUnitId);
						return;
					}
					final int installedVersion = AppInfo.getVersionCode();
					if (remoteVersion <= installedVersion) {
						listener.onUpdate(null, false, adMobUnitId);
						return;
					}
					final int oldestSupportedVersionN = StringUtils.parseIntOr(oldestSupportedVersion, -1);
					if (oldestSupportedVersionN < 0) {
						Logger.logError(logger, "Invalid OldestSupportedVersion: " + oldestSupportedVersion);
					}
					final boolean optional = oldestSupportedVersionN <= installedVersion;
					// A blank URL means no update is offered even when a newer version exists.
					if (StringUtils.isBlank(url)) {
						Logger.logError(logger, "Invalid URL: " + url);
						listener.onUpdate(null, false, adMobUnitId);
						return;
					}

					listener.onUpdate(url, optional, adMobUnitId);
				}
			}
		});
	}

	// ----- inner classes ---------------------------------------------------------------------------------------------

	public static interface CheckInListener {

		void onUpdate(String url, boolean optional, String adMobUnitId);

		void onContinue(String errorMessage, String errorData, boolean retryAllowed, boolean hasConnection, boolean serverReachable);
	}
}
