/*
 * Keeps a stack of pages under a title and shows only the top page's view, handling both forward
 * navigation and back presses. loadContent and showList push pages. A URL opens a WebPage
 * directly, a file path is fetched through LoadFileHandler and becomes a WebPage or ListPage by
 * extension, and supplied items become a ListPage. pages and contentLayout must stay in step: each
 * push appends the page's view, each pop clears the page and removes its view, and showLastPage
 * reattaches the new top. Failures show an overlay whose callback undoes the push.
 */
package hu.calneno.almadiapp.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Callback;
import app.util.Logger;
import app.util.StringUtils;

import hu.calneno.almadiapp.Localization;
import hu.calneno.almadiapp.MessageOverlay;
import hu.calneno.almadiapp.ParamKeys;
import hu.calneno.almadiapp.net.LoadFileHandler;
import hu.calneno.almadiapp.net.LogEventHandler;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class PageNavigator extends TitledScreen {

  private static final Logger.ClassLogger LOG = Logger.createLogger(PageNavigator.class, 0x0f234e83);

  /**
   * Screen pushed back onto ScreenStack when navigation runs out of pages.
   */
  private final TitledScreen host;
  private final LinearLayout contentLayout;
  private final TextView titleView;
  /**
   * Navigation stack with the top page at the end.
   */
  private final Vector<Page> pages = new Vector<>();

  /**
   * Spinner pane appended once in the constructor and only toggled, never removed; page views are
   * appended after it.
   */
  private final RelativeLayout loadingLayout;

  public PageNavigator(Context context, TitledScreen host) {
    super(context);

    this.host = host;

    contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);

    titleView = new TextView(context);
    contentLayout.addView(wrapCentered(titleView));

    loadingLayout = new RelativeLayout(context);
    ProgressBar pb = new ProgressBar(context);
    loadingLayout.addView(pb);
    RelativeLayout.LayoutParams pbLp = (RelativeLayout.LayoutParams) pb.getLayoutParams();

    pbLp.addRule(RelativeLayout.CENTER_IN_PARENT);

    appendView(loadingLayout);
  }

  /**
   * Adds view last with zero height and weight 1, so it fills the space under the title. While the
   * loading pane is visible, the two share that space. addView throws if the view already has a
   * parent.
   */
  private void appendView(final View view) {
    contentLayout.addView(view);
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
    lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    lp.height = 0;
    lp.weight = 1;
  }

  /**
   * Pops one level. An empty stack returns to host. A root page pops the whole screen and is
   * removed, and any previous page is reattached. A WebPage with history goes back inside the
   * WebView. Otherwise the top page is removed.
   */
  private void stepBack() {
    if (pages.isEmpty()) {
      ScreenStack.getInstance().push(host);
      return;
    }
    Page page = pages.get(pages.size()-1);
    if (page.isRoot()) {
      ScreenStack.getInstance().popScreen();
      page.clear();
      contentLayout.removeView(page.getView());
      pages.remove(page);
      if (!pages.isEmpty()) {
        showLastPage();
      }
      return;
    } else if (page instanceof WebPage && ((WebPage) page).goBackIfPossible()) {
      return;
    }

    // Checked before the removal below: when the last page is popped, the host screen is pushed.
    if (pages.size() < 2) {
      ScreenStack.getInstance().push(host);
    }
    if (pages.isEmpty()) {
      return;
    }

    page = pages.remove(pages.size() - 1);
    page.clear();
    contentLayout.removeView(page.getView());
    if (pages.isEmpty()) {
      return;
    }
    showLastPage();
  }

  private boolean isUrl(final String value) {
    if (StringUtils.isEmpty(value)) {
      return false;
    }

    return value.startsWith("http://") || value.startsWith("https://");
  }

  /**
   * Picks the page type by extension: .html gives WebPage and .xml gives ListPage. Any other file
   * shows the not-found overlay without creating a page. The view is appended only after
   * loadContent succeeds.
   */
  private void loadFilePage(final String file, byte[] data, final Map<String, Object> params) {
    Page page;
    String logEvent;
    if (file.endsWith(".html")) {
      page = new WebPage(getContext(), this, params);
      logEvent = "load_file_page";
    } else if (file.endsWith(".xml")) {
      page = new ListPage(getContext(), this, params);
      logEvent = "load_file_list";
    } else {
      Logger.logError(LOG, "Invalid file: " + file);
      showPageNotFound(null, file, params);
      return;
    }
    new LogEventHandler().logEvent(logEvent, file);
    // Pushed before loading so that showPageNotFound can remove the page again if parsing fails.
    pages.add(page);
    if (!page.loadContent(data)) {
      Logger.logError(LOG, "Unable to parse file: " + file);
      showPageNotFound(page, file, params);
      return;
    }
    String title = page.getTitle();
    if (!StringUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    appendView(page.getView());
  }

  /**
   * The overlay's back callback removes page if one was pushed. Then it pops the screen for
   * content-manager parameters, pushes host when no pages remain, or reattaches the previous page.
   */
  private void showPageNotFound(final Page page, String url, final Map<String, Object> params) {
    MessageOverlay.getInstance().showMessage(
        Localization.getText("error"),
        Localization.getText("error_page_not_found"),
        null,
        Localization.getText("back"), true,
        new Callback() {
          @Override
          public void onChanged(Object sender, Object value) {
            if (page != null) {
              page.clear();
              pages.remove(page);
              contentLayout.removeView(page.getView());
            }
            if (ParamKeys.usesContentManager(params)) {
              ScreenStack.getInstance().popScreen();
            } else {
              if (pages.isEmpty()) {
                ScreenStack.getInstance().push(host);
              } else {
                showLastPage();
              }
            }
          }
        });

    Logger.logError(LOG, "onPageNotFound: " + url);
  }

  /**
   * Always builds a WebPage with an empty parameter map, so the page's isRoot reads that map and
   * not params; params only steers the failure path.
   */
  private void openInternalLink(final String title, String url, final Map<String, Object> params) {
    Page page = new WebPage(getContext(), this, new HashMap<String, Object>());
    pages.add(page);
    if (!page.loadUrl(title, url)) {
      showPageNotFound(page, url, params);
      return;
    }
    if (!StringUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    appendView(page.getView());
    new LogEventHandler().logEvent("open_internal_link", url);
  }

  /**
   * Callers must ensure pages is not empty. The current title is kept when the page's title is
   * empty. The view is detached from any parent first, because appendView's addView rejects a view
   * that already has one.
   */
  private void showLastPage() {
    Page page = pages.get(pages.size() - 1);
    String title = page.getTitle();
    if (!StringUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    ViewParent viewParent = page.getView().getParent();
    if (viewParent != null) {
      ((ViewGroup) viewParent).removeView(page.getView());
    }
    appendView(page.getView());
  }

  /**
   * Clears and detaches pages from the top down; the title and loading pane are left as they are.
   */
  public void clearPages() {
    while (!pages.isEmpty()) {
      Page page = pages.remove(pages.size() - 1);
      page.clear();
      contentLayout.removeView(page.getView());
    }
  }

  /**
   * The title is URL-decoded, so My%20List shows as My List. The current top view is detached but
   * its page stays on the stack for back navigation. The path is file, or url when file is empty.
   * URLs open at once; files load asynchronously with the spinner shown until a listener method
   * runs.
   */
  public void loadContent(final Map<String, Object> params) {
    final String title = URLDecoder.decode((String) params.get("title"));
    titleView.setText(title);
    if (!pages.isEmpty()) {
      Page page = pages.get(pages.size() - 1);
      contentLayout.removeView(page.getView());
    }
    loadingLayout.setVisibility(View.VISIBLE);
    // A one-element array, because the path is reassigned after declaration yet must be read
    // inside the anonymous listener.
    final String[] paths = new String[1];
    paths[0] = (String) params.get("file");
    if (StringUtils.isEmpty(paths[0])) {
      paths[0] = (String) params.get("url");
    }
    if (isUrl(paths[0])) {
      openInternalLink(title, paths[0], params);
      loadingLayout.setVisibility(View.GONE);
      return;
    }
    LoadFileHandler.LoadFileListener listener = new LoadFileHandler.LoadFileListener() {
      @Override
      public void onError(String errorMessage, String errData) {
        loadingLayout.setVisibility(View.GONE);
        Logger.logError(LOG, "Unable to load content file: " + paths[0]);
        Logger.warn(LOG, "\t errorMessage: " + errorMessage);
        Logger.warn(LOG, "\t errorData: " + errData);

        showPageNotFound(null, paths[0], params);
      }

      @Override
      public void onFileLoaded(byte[] data) {
        loadingLayout.setVisibility(View.GONE);

        loadFilePage(paths[0], data, params);
      }
    };

    LoadFileHandler loader = new LoadFileHandler(listener);
    loader.loadFile(paths[0]);
  }

  /**
   * Pushes a ListPage for items already in params, with nothing downloaded. Unlike loadContent,
   * the title is used without URL-decoding, and populate prunes the supplied vector in place.
   */
  public void showList(Map<String, Object> params) {
    String title = (String) params.get("title");
    Vector items = (Vector) params.get("items");
    titleView.setText(title);
    if (!pages.isEmpty()) {
      Page page = pages.get(pages.size() - 1);
      contentLayout.removeView(page.getView());
    }
    loadingLayout.setVisibility(View.GONE);
    ListPage listPage = new ListPage(getContext(), this, params);
    listPage.populate(title, items);
    pages.add(listPage);
    appendView(listPage.getView());
  }

  @Override
  protected View createContent() {
    return contentLayout;
  }

  /**
   * Returns false, leaving the press unhandled, when there are no pages or the top page's shown
   * time is under 999 ms ago. Only the lookup of the top page holds the vector's lock; stepBack
   * runs outside it.
   */
  @Override
  public boolean goBack() {
    Page page;
    synchronized (pages) {
      if (pages.isEmpty()) {
        return false;
      }
      page = pages.get(pages.size()-1);
    }
    long diff = System.currentTimeMillis() - page.getShownTime();
    if (diff < 999) {
      // ignore too quick back presses
      return false;
    }
    stepBack();
    return true;
  }

}
