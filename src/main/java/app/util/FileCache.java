/*
 * Stores byte blobs as files under files/cache, one per key, behind one shared instance whose
 * methods all lock on it. Every read and write goes through fileFor, which also creates the
 * directory on each call. update applies a server-supplied list by comparing file modification
 * times. A deleted entry then misses on the next load, and the caller fetches it again.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Downloaded files kept in the app's files/cache directory, one file per key (the key URL-encoded
 * into the file name).
 */
public final class FileCache {

  private static final Logger.ClassLogger logger = Logger.createLogger(FileCache.class, 0x2C81D4B5);
  private static final FileCache INSTANCE = new FileCache();

  public static final FileCache getInstance() {
    return INSTANCE;
  }

  private FileCache() {
  }

  /**
   * The key is URL-encoded so that slashes and other path characters stay inside a single file
   * name. mkdirs runs on every call, so the directory exists even if it was removed meanwhile.
   */
  private File fileFor(String key) {
    File dir = new File(AppInfo.getAppContext().getFilesDir(), "cache");
    dir.mkdirs();
    return new File(dir, StringUtils.encodeUrl(key));
  }

  public synchronized boolean contains(String key) {
    return fileFor(key).isFile();
  }

  /**
   * The cached bytes, null when the key is not cached or cannot be read.
   */
  public synchronized byte[] load(String key) {
    File f = fileFor(key);
    if (!f.isFile()) {
      return null;
    }
    // The buffer is sized from the file's current length. The loop repeats because read may return
    // fewer bytes than asked.
    byte[] data = new byte[(int) f.length()];
    try {
      FileInputStream in = new FileInputStream(f);
      try {
        int read = 0;
        while (read < data.length) {
          int n = in.read(data, read, data.length - read);
          if (n < 0) {
            break;
          }
          read += n;
        }
      } finally {
        in.close();
      }
      return data;
    } catch (IOException e) {
      Logger.logException(logger, "load: " + key, e);
      return null;
    }
  }

  /**
   * Overwrites any existing file for key. A failure is only logged, so the caller is not told that
   * nothing was saved.
   */
  public synchronized void save(String key, byte[] data) {
    try {
      FileOutputStream out = new FileOutputStream(fileFor(key));
      try {
        out.write(data);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      Logger.logException(logger, "save: " + key, e);
    }
  }

  /**
   * Applies the check-in's cache list (file name to time in epoch ms): removed files are
   * deleted, and a cached copy older than its added time is deleted so it is fetched again.
   */
  public synchronized void update(Map<String, Long> removed, Map<String, Long> added) {
    for (String key : removed.keySet()) {
      // Only the keys are used here; the times in removed are not read.
      fileFor(key).delete();
    }
    for (Map.Entry<String, Long> e : added.entrySet()) {
      File f = fileFor(e.getKey());
      // With an added time of 2000 ms, a copy written at 1000 ms is deleted, while one written at
      // 3000 ms is kept.
      if (f.isFile() && f.lastModified() < e.getValue()) {
        f.delete();
      }
    }
  }
}
