/*
 * Blocking byte-transfer helpers: asset reading, an HTTP POST that returns the response body, and
 * a GET probe that reports a reason instead of throwing. Each catches its own errors and signals
 * failure through null or a message. Each also closes its stream and disconnects its connection in
 * finally blocks. readAll is the shared loop that drains any stream into memory.
 */
package app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient {

  private static final Logger.ClassLogger logger = Logger.createLogger(HttpClient.class, 0x1E5B7A02);

  private HttpClient() {
  }

  /**
   * The bytes of a file bundled in the app's assets, null when it cannot be read.
   */
  public static byte[] loadAsset(Context context, String name) {
    InputStream in = null;
    try {
      in = context.getAssets().open(name);
      return readAll(in);
    } catch (IOException e) {
      Logger.logException(logger, "loadAsset: " + name, e);
      return null;
    } finally {
      close(in);
    }
  }

  /**
   * Posts data and returns the response body; null when the server answers with anything other
   * than 200 or the connection fails.
   */
  public static byte[] httpPost(String url, byte[] data, String contentType) {
    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", contentType);
      // Fixed-length streaming sends a Content-Length of data.length and writes the body without
      // buffering it first.
      conn.setFixedLengthStreamingMode(data.length);
      OutputStream out = conn.getOutputStream();
      out.write(data);
      out.close();
      int code = conn.getResponseCode();
      // Only exactly 200 counts as success, so a 201 or 204 also gives null, unlike checkUrl,
      // which accepts any 2xx.
      if (code != HttpURLConnection.HTTP_OK) {
        Logger.warn(logger, "httpPost: " + url + " answered " + code);
        return null;
      }
      InputStream in = conn.getInputStream();
      try {
        return readAll(in);
      } finally {
        close(in);
      }
    } catch (IOException e) {
      Logger.logException(logger, "httpPost: " + url, e);
      return null;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * Null when the URL answers a GET with a 2xx status, otherwise the status or the error's text.
   */
  public static String checkUrl(String url) {
    HttpURLConnection conn = null;
    try {
      // No request method is set, so HttpURLConnection's default GET is used.
      conn = (HttpURLConnection) new URL(url).openConnection();
      int code = conn.getResponseCode();
      // HTTP_MULT_CHOICE is 300, so only 200 through 299 pass. For example, 204 gives null, while
      // 301 gives "HTTP 301" followed by the server's message.
      if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
        return null;
      }
      return "HTTP " + code + " " + conn.getResponseMessage();
    } catch (Exception e) {
      return e.toString();
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Reads in 8 KB chunks, but the whole stream is kept in memory, so the heap bounds the size.
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  private static void close(InputStream in) {
    if (in != null) {
      try {
        // Close errors are ignored; by then the data has been read or the operation has already
        // failed.
        in.close();
      } catch (IOException e) {
      }
    }
  }
}
