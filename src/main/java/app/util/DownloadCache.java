/*
 * Fetches byte blobs by string key through LoadFileHandler, one request at a time, and stores the
 * results in FileCache. Requests wait in pendingKeys, where only the head entry is downloading.
 * Each completion or failure removes its entry and starts the next, so a newly added entry starts
 * a download only when it is the sole entry. Several keys can travel as one comma-joined entry
 * whose response is split back into parts. Every registered Callback hears about every key and
 * stays registered until it returns true.
 */
package app.util;

import hu.calneno.almadiapp.net.LoadFileHandler;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Set;
import java.util.Vector;

public final class DownloadCache {
	private static final Logger.ClassLogger log = Logger.createLogger(DownloadCache.class, 1118435288);
	private static final DownloadCache instance = new DownloadCache();
	
	/**
	 * Queue of single keys or comma-joined key groups; element 0 is the one currently downloading.
	 */
	private final Vector<String> pendingKeys = new Vector<String>();
	/**
	 * Listeners shared by all requests; each callback is added once, however often it is passed
	 * in.
	 */
	private final Vector<Callback> callbacks = new Vector<Callback>();
	/**
	 * Both methods return false, so once registered this callback is never removed.
	 */
	private final Callback noOpCallback = new Callback() {
		@Override
		public boolean handleFailure(String key) { return false; }
		@Override
		public boolean handleSuccess(String key, byte[] data) { return false; }
	};
	
	private DownloadCache() {
	}
	
	/**
	 * Does nothing on an empty queue. The listener captures the key, so the result is reported
	 * against the exact string sent, even for a group.
	 */
	private synchronized void requestNextDownload() {
		if (pendingKeys.isEmpty()) return;
		final String key = pendingKeys.elementAt(0);
		new LoadFileHandler(new LoadFileHandler.LoadFileListener() {
			@Override
			public void onError(String ignored, String unused) {
				DownloadCache.this.onDownloadFailed(key);
			}
			@Override
			public void onFileLoaded(byte[] array) {
				DownloadCache.this.onDownloadComplete(key, array);
			}
		}).loadFile(key);
	}
	
	public static final DownloadCache getInstance() {
		return instance;
	}
	
	/**
	 * Reports failure for key to every callback and drops those that return true; used for one
	 * part of a group response that could not be read.
	 */
	private synchronized void removeCallbacksFor(String key) {
		for(int i = 0; i < callbacks.size(); ++i) {
			if(callbacks.get(i).handleFailure(key)) {
				callbacks.remove(i);
				--i;
			}
		}
	}

	private synchronized void notifyCallbacks(String key, byte[] result) {
		// Decrementing i after a removal keeps the index on the element that slid into the freed
		// slot.
		for(int i = 0; i < callbacks.size(); ++i) {
			Callback cb = callbacks.get(i);
			if(result == null) {
				if(cb.handleFailure(key)) {
					callbacks.remove(i);
					--i;
				}
			} else if(cb.handleSuccess(key, result)) {
				callbacks.remove(i);
				--i;
			}
		}
	}
	
	private synchronized void onDownloadFailed(final String key) {
		Logger.logError(log, "onDownloadFailed: " + key);
		// The whole group failed, so each member key is reported as failed on its own.
		if(key.contains(",")) {
			final String[] keys = StringUtils.split(key, ",", true);
			for(String k : keys) {
				notifyCallbacks(k, null);
			}
		} else {
			notifyCallbacks(key, null);
		}
		// The entry is removed only after callbacks have run, and then the next queued entry is
		// started.
		pendingKeys.remove(key);
		requestNextDownload();
	}
	
	private synchronized void onDownloadComplete(final String key, final byte[] array) {
		pendingKeys.remove(key);
		if(key.contains(",")) {
			final String[] keys = StringUtils.split(key, ",", true);
			// combined response: each part is prefixed by its length as an int
			final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
			for(String k : keys) {
				final byte[] part;
				try {
					final int length = dis.readInt();
					// A zero or negative length marks the part as missing; it is reported as a
					// failure and nothing is stored.
					if(length < 1) {
						removeCallbacksFor(k);
						continue;
					}
					part = new byte[length];
					dis.readFully(part);
				} catch(IOException ioe) {
					Logger.logException(log, "dis reading failed", ioe);
					// A short or unreadable payload fails only this key, and the loop goes on to
					// the next.
					removeCallbacksFor(k);
					continue;
				}
				storeAndNotify(k, part);
			}
		} else {
			storeAndNotify(key, array);
		}
		requestNextDownload();
	}
	
	/**
	 * Wrapping both strings in commas matches whole keys only: with pending "ab,c", key "a" gives
	 * ",a,", which is not in ",ab,c,", while "c" matches; a group key counts as pending when the
	 * same run of keys appears inside one entry.
	 */
	private boolean isPending(String key) {
		if(pendingKeys.contains(key)) return true;
		for(String p : pendingKeys) {
			if(("," + p + ",").contains("," + key + ",")) return true;
		}
		return false;
	}
	
	private void storeAndNotify(final String key, final byte[] part) {
        // Saved before notifying, so a callback that calls get for this key is answered from
        // FileCache.
        FileCache.getInstance().save(key, part);
		notifyCallbacks(key, part);
	}

    public synchronized boolean isCached(String key) {
        return FileCache.getInstance().contains(key);
    }

	/**
	 * Joins only the uncached keys into one group, in the set's iteration order; if every key is
	 * cached, nothing is registered or requested and callback gets no call.
	 */
	public synchronized void requestAll(Set<String> set, String ignoredMessage, Callback callback) {
		if(callback == null) return;
		if(set.isEmpty()) return;
		final StringBuilder sb = new StringBuilder();
		for(String s : set) {
			if(!isCached(s)) sb.append(s+",");
		}
		if(sb.length() == 0) return;
		if(sb.charAt(sb.length()-1) == ',') sb.setLength(sb.length()-1);
		final String key = sb.toString();
		
		if(!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
		
		if(isPending(key)) return;
		pendingKeys.add(key);
		// If another entry is already downloading, this one is started later by the completion
		// handler of the entry ahead of it.
		if(pendingKeys.size() == 1) {
			requestNextDownload();
		}
	}
	
	public synchronized byte[] get(final String key) {
		return getWithCallback(key, null);
	}
	
	/**
	 * Returns cached bytes at once; otherwise returns null and, only when a callback is given,
	 * registers it and queues the key, so the result arrives later through handleSuccess or
	 * handleFailure. get passes no callback, so it never starts a download.
	 */
	public synchronized byte[] getWithCallback(final String key, final Callback callback) {
		if(key == null) return null;
		if(isCached(key)) return FileCache.getInstance().load(key);
		if(callback == null) return null;
		
		if(!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
		
		if(isPending(key)) return null;
		pendingKeys.add(key);
		if(pendingKeys.size() == 1) requestNextDownload();
		return null;
	}
	
	public static interface Callback {
		/**
		 * @param key the requested key
		 * @return true if done with tracking
		 */
		boolean handleFailure(String key);
		
		/**
		 * @param key the requested key
		 * @return true if done with the result
		 */
		boolean handleSuccess(String key, byte[] result);
	}

	public Callback getNoOpCallback() {
		return noOpCallback;
	}
}
