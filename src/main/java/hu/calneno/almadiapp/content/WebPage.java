/*
 * Wraps a WebView as a Page that shows either a remote URL or HTML bytes. Image requests using the
 * appimg: prefix are answered with bytes from RequestQueue. Navigations using the applink: prefix
 * are parsed into parameters and dispatched as app actions instead of loading. loadContent takes
 * the page title from a <title> element in the raw bytes. goBackIfPossible lets PageNavigator walk
 * WebView history before popping the page.
 */
package hu.calneno.almadiapp.content;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.ByteCursor;
import app.util.Logger;
import app.util.StringUtils;

import hu.calneno.almadiapp.ParamKeys;
import hu.calneno.almadiapp.action.ActionDispatcher;
import hu.calneno.almadiapp.net.RequestQueue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public final class WebPage implements Page {

  private static final Logger.ClassLogger LOG = Logger.createLogger(WebPage.class, 0x09286c87);

  private static final String ENCODING = "UTF-8";

  private final WebView webView;
  private final PageNavigator owner;
  private final Map<String, Object> data;
  private String title;

  protected WebPage(Context context, final PageNavigator owner, final Map<String, Object> data) {
    this.owner = owner;
    this.data = data;

    this.webView = new WebView(context);

    final String imgPrefix = "appimg:";
    final String linkPrefix = "applink:";

    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDefaultTextEncodingName(ENCODING);
    webView.setWebViewClient(new WebViewClient() {

      @Nullable
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String urlRaw) {
        if (urlRaw.startsWith(imgPrefix)) {
          // Chosen by extension only: .png is served as image/png, anything else as image/jpeg.
          String mimeType = urlRaw.endsWith(".png") ? "image/png" : "image/jpeg";

          urlRaw = urlRaw.substring(imgPrefix.length());
          String url = StringUtils.decodeUrl(urlRaw);

          byte[] imageData = RequestQueue.getInstance().fetchFileBytes(url);
          if (imageData == null || imageData.length == 0) {
            Logger.logError(LOG, "Unable to load image: " + url);
            // Missing or empty data gives a response with no type and no stream instead of falling
            // through to default handling.
            return new WebResourceResponse(null, null, null);
          }
          InputStream is = new ByteArrayInputStream(imageData);
          return new WebResourceResponse(mimeType, null, is);
        } else if (urlRaw.startsWith(linkPrefix)) {
          // Returning null lets the WebView handle the request; applink: navigations are handled
          // in shouldOverrideUrlLoading.
          return null;
        } else {
          return super.shouldInterceptRequest(view, urlRaw);
        }
      }

      @Override
      public void onLoadResource(WebView view, String url) {
      }

      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, String urlRaw) {
        if (urlRaw.startsWith(linkPrefix)) {
          // The text after the prefix goes to StringUtils.parseQuery. Its action and title entries
          // select the action, and the whole map is passed on as strings. Returning true stops the
          // WebView from navigating.
          Map<String, Object> params = StringUtils.parseQuery(urlRaw.substring(linkPrefix.length()));
          String action = (String) params.get("action");
          String title = (String) params.get("title");
          ActionDispatcher.getInstance().dispatch(action, title, StringUtils.stringValues(params));
          return true;
        } else {
          return false;
        }
      }

    });
  }

  /**
   * Reads the bytes between the first <title> and the next </title>, so <title>Home</title> gives
   * Home. It returns null when either tag is missing.
   */
  private String extractTitle(byte[] data) {
    final ByteCursor cursor = new ByteCursor(data);
    byte[] start = "<title>".getBytes();
    byte[] end = "</title>".getBytes();
    if (!cursor.findNext(start)) {
      return null;
    }
    int startIdx = cursor.getPosition();
    // findNext leaves the position at the start of the match, so the opening tag's length is added
    // to reach the text; the end position then marks where the closing tag begins.
    startIdx += start.length;
    if (!cursor.findNext(end)) {
      return null;
    }
    int endIdx = cursor.getPosition();
    return cursor.readString(startIdx, (endIdx - startIdx));
  }

  @Override
  public boolean isRoot() {
    return ParamKeys.usesContentManager(data);
  }

  /**
   * Keeps the caller's title, because no <title> is read for a remote URL, and always reports
   * success.
   */
  @Override
  public boolean loadUrl(String title, String location) {
    this.title = title;
    webView.loadUrl(location);
    return true;
  }

  /**
   * Hides the view and replaces the current document with an empty one.
   */
  @Override
  public void clear() {
    webView.setVisibility(View.GONE);
    webView.loadData("", "text/html", ENCODING);
  }

  /**
   * Always returns true. The title is null when there is no <title>, and the bytes are decoded as
   * UTF-8 and loaded with no base URL.
   */
  @Override
  public boolean loadContent(byte[] bytes) {
    title = extractTitle(bytes);
    webView.loadDataWithBaseURL(null, StringUtils.decodeUtf8(bytes), "text/html; charset=" + ENCODING, ENCODING, null);
    return true;
  }

  /**
   * Reports whether a history step was taken, so the navigator pops the page only once the
   * WebView's history is used up.
   */
  protected boolean goBackIfPossible() {
    final boolean result = webView.canGoBack();
    if (result) {
      webView.goBack();
    }
    return result;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public View getView() {
    return webView;
  }

  /**
   * Always 0, so PageNavigator.goBack never holds back a press on a web page.
   */
  @Override
  public long getShownTime() {
    return 0;
  }

}
