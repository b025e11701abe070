/*
 * Turns an XML list document, or an already parsed vector of item elements, into a ListView of
 * tappable rows, and dispatches a row's action when it is tapped. populate is the entry point. It
 * removes invalid items from the vector in place, asks the download cache to prefetch every icon
 * URL, and installs a ListAdapter over the items that remain. It also installs a click listener
 * that calls onItemSelected after a delay. The adapter builds either an icon, text and rating row
 * or a centered banner row, and finds child views again by tag objects when a row is reused.
 * lastClickTime serves both click debouncing and getShownTime.
 */
package hu.calneno.almadiapp.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppInfo;
import app.util.BitmapUtils;
import app.util.DisplayUtils;
import app.util.DownloadCache;
import app.util.Logger;
import app.util.StringUtils;

import app.xml.XmlDocument;
import app.xml.XmlElement;
import app.xml.XmlValues;

import hu.calneno.almadiapp.ParamKeys;
import hu.calneno.almadiapp.RatingWidget;
import hu.calneno.almadiapp.ViewStyles;
import hu.calneno.almadiapp.action.ActionDispatcher;
import hu.calneno.almadiapp.action.SupportedActions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class ListPage implements Page {

  private static final Logger.ClassLogger LOG = Logger.createLogger(ListPage.class, 0x0c092778);

  /**
   * The single view this page shows; getView returns it and clear empties and hides it.
   */
  final ListView listView;

  private final PageNavigator owner;
  /**
   * Navigation parameters; the shown code reads them only in isRoot.
   */
  private final Map<String, Object> data;
  /**
   * Set by populate; null until then, so an unpopulated page reports no title.
   */
  private String title;
  /**
   * Milliseconds of the last accepted item click, 0 until the first one. It is also returned as
   * the shown time, so PageNavigator.goBack measures back presses against the last click.
   */
  private long lastClickTime;

  /**
   * Only creates the ListView; the adapter, selector and click handling are installed later by
   * populate.
   */
  protected ListPage(Context context, final PageNavigator owner, final Map<String, Object> data) {
    this.owner = owner;
    this.data = data;
    listView = new ListView(context);
  }

  /**
   * Appends a row of five star images tagged STARS_TAG, so getView can find it again on a reused
   * row. RatingWidget.createStars fills the five-slot array and gets size times 6.66 and 1.99. The
   * left padding is 5.99 dp converted to pixels.
   */
  private void addRating(final LinearLayout rootLayout, float size) {
    ImageView[] stars = new ImageView[5];
    int width = (int) DisplayUtils.dpToPx(AppInfo.getAppContext(), 5.99f);
    final LinearLayout tmpLayout = RatingWidget.createStars(stars, null, size * 6.66f, 1.99f);
    tmpLayout.setTag(STARS_TAG);
    tmpLayout.setPadding(
      width,
      0,
      0,
      0
    );
    rootLayout.addView(tmpLayout);
  }

  /**
   * Prefers a non-empty icon attribute over the value XmlValues reads for the same key. For
   * example, attribute a.png with value b.png gives a.png, and an empty attribute falls back to
   * b.png. The result may be empty; populate skips empty results when prefetching.
   */
  private String getIcon(final XmlElement el) {
    String key = "icon";
    String image = XmlValues.getValue(el, key);
    String attribute = (String) el.getAttributes().get(key);
    return StringUtils.isEmpty(attribute) ? image : attribute;
  }

  /**
   * An item needs a non-empty title value and action value. After that it is accepted if it has a
   * page or list attribute. Otherwise its raw action attribute must be one that SupportedActions
   * recognises, so an item with an action value but no action attribute, page or list is rejected.
   */
  private boolean isValidItem(XmlElement item) {
    if (StringUtils.isEmpty(XmlValues.getValue(item, "title"))) {
      return false;
    }
    if (StringUtils.isEmpty(XmlValues.getValue(item, "action"))) {
      return false;
    }
    if (item.getAttributes().get("page") != null) {
      return true;
    }
    if (item.getAttributes().get("list") != null) {
      return true;
    }
    String action = (String) item.getAttributes().get("action");
    if (action == null) {
      return false;
    }
    return SupportedActions.getInstance().isSupported(action);
  }

  /**
   * Shows the icon at once when the URL is empty or already cached. Otherwise it hides the image,
   * shows the spinner and starts a download.
   */
  private void loadIcon(final ListAdapter adapter, final ImageView view, final ProgressBar pb, final String icon) {
    if (StringUtils.isEmpty(icon)) {
      // An empty URL goes straight to loadCachedIcon, which substitutes the menu item image
      // whenever the cache returns no bytes.
      loadCachedIcon(view, pb, icon);
      return;
    }
    if (DownloadCache.getInstance().isCached(icon)) {
      loadCachedIcon(view, pb, icon);
      return;
    }
    view.setVisibility(View.GONE);
    pb.setVisibility(View.VISIBLE);

    DownloadCache.getInstance().getWithCallback(icon, new DownloadCache.Callback() {
      @Override
      public boolean handleSuccess(final String url, byte[] imageBytes) {
        // The bytes are not drawn here. Rebinding the list makes getView call loadIcon again, and
        // that call now takes the cached branch for this URL.
        adapter.notifyDataSetChanged();
        return true;
      }

      @Override
      public boolean handleFailure(final String url) {
        Logger.warn(LOG, "Unable to load list item icon: " + url);
        Bitmap bitmap = BitmapUtils.loadBitmap("empty.png");
        showBitmap(view, pb, bitmap);
        return false;
      }
    });
  }

  /**
   * The ProgressBar and ImageView sit side by side in the row; after this call only the image is
   * visible.
   */
  private void showBitmap(ImageView imageView, ProgressBar pb, final Bitmap bitmap) {
    pb.setVisibility(View.GONE);
    imageView.setImageBitmap(bitmap);
    imageView.setVisibility(View.VISIBLE);
  }

  /**
   * Decodes the cached bytes for icon, or the ViewStyles menu item image when the cache has none,
   * and shows the result.
   */
  private void loadCachedIcon(final ImageView imageView, final ProgressBar pb, final String icon) {
    byte[] data = DownloadCache.getInstance().get(icon);
    if (data == null) {
      data = ViewStyles.getMenuItemImage();
    }
    // BitmapFactory returns null for undecodable bytes; a null bitmap leaves the ImageView empty
    // but still visible.
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    showBitmap(imageView, pb, bitmap);
  }

  /**
   * Reads title and action from the element at position and passes them, with its attribute map,
   * to ActionDispatcher. children must be the vector the adapter was built from, after populate
   * pruned it, or positions would not line up.
   */
  final void onItemSelected(Vector children, int position) {
    long time = System.currentTimeMillis();
    // ignore clicks that follow each other too quickly
    if (time - lastClickTime < 333) {
      return;
    }
    // Only accepted clicks move the timestamp. With taps 200 ms apart, the tap at 0 fires, the one
    // at 200 is ignored and the one at 400 fires.
    lastClickTime = time;

    XmlElement el = (XmlElement) children.get(position);
    String title = XmlValues.getValue(el, "title");
    String action = XmlValues.getValue(el, "action");
    ActionDispatcher.getInstance().dispatch(action, title, el.getAttributeMap());
  }

  /**
   * Hides the star row when rating is zero or less. Otherwise the first rating stars get the
   * yellow image and the rest the empty one; rating 3 colours children 0 to 2, and a rating above
   * five colours all of them.
   */
  private void showRating(final LinearLayout starLayout, int rating) {
    starLayout.setVisibility(rating > 0 ? View.VISIBLE : View.GONE);
    if (rating <= 0) {
      return;
    }
    int lastYellowStar = rating - 1;
    for (int child = 0; child < starLayout.getChildCount(); child++) {
      ImageView star = (ImageView) starLayout.getChildAt(child);
      String starImage;
      if (child <= lastYellowStar) {
        starImage = "star_yellow.png";
      } else {
        starImage = "star_empty.png";
      }
      star.setImageBitmap(BitmapUtils.loadBitmap(starImage));
    }
  }

  /**
   * Tags identify a row's child views for findViewWithTag when a convertView is reused. Tags are
   * matched with equals, so the strings must stay distinct.
   */
  private static final Object ICON_TAG = "icon";
  private static final Object BANNER_TAG = "banner";
  private static final Object PB_TAG = "pb";

  private static final Object TEXT_TAG = "text";
  private static final Object STARS_TAG = "stars";

  /**
   * getCount and getView are overridden, so rows come only from the ListItem array built in the
   * constructor, not from the ArrayAdapter's own list.
   */
  private final class ListAdapter extends ArrayAdapter<String> {

    private final ListItem[] items;
    private final int padding;

    public ListAdapter(Context context, Vector data) {
      super(context, -1);
      // The vector is copied into ListItems once, so later changes to the vector do not reach the
      // adapter.
      items = new ListItem[data.size()];
      for (int i = 0; i < data.size(); ++i) {
        XmlElement el = (XmlElement) data.get(i);
        items[i] = new ListItem(el);
      }
      // 6.66 dp in pixels, used around the row and before the title text.
      padding = (int) DisplayUtils.dpToPx(getContext(), 6.66f);
    }

    @Override
    public int getCount() {
      return items.length;
    }

    @Override
    @NonNull
    public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
      ListItem item = items[position];
      boolean hasBanner = item.hasBanner();
      if (hasBanner) {
        return getBannerRow(item, convertView);
      }
      LinearLayout tableRow;
      // A RelativeLayout left over from a banner row fails this test, so a new row is built
      // instead of searching for tagged children it lacks.
      if (convertView != null && convertView instanceof LinearLayout) {
        tableRow = (LinearLayout) convertView;
      } else {
        tableRow = new LinearLayout(getContext());
        tableRow.setOrientation(LinearLayout.HORIZONTAL);
        tableRow.setPadding(padding, padding, padding, padding);
        ImageView imageView = new ImageView(getContext());
        imageView.setTag(ICON_TAG);
        tableRow.addView(imageView);
        // 49.66 dp in pixels; sizes both the icon and the spinner that replaces it while loading.
        final int listItemDefaultHeightPx = (int) DisplayUtils.dpToPx(49.66f);
        imageView.getLayoutParams().width = listItemDefaultHeightPx;
        imageView.getLayoutParams().height = listItemDefaultHeightPx;

        ProgressBar pb = new ProgressBar(getContext());
        pb.setTag(PB_TAG);
        tableRow.addView(pb);
        pb.getLayoutParams().width = listItemDefaultHeightPx;
        pb.getLayoutParams().height = listItemDefaultHeightPx;

        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);

        TextView name = new TextView(getContext());
        name.setPadding(padding, 0, 0, 0);
        name.setTag(TEXT_TAG);
        ViewStyles.styleSecondaryText(name);
        textLayout.addView(name);

        // Integer division; a 150 px height gives a star size of 50.
        addRating(textLayout, listItemDefaultHeightPx / 3);
        tableRow.addView(textLayout);
        ((LinearLayout.LayoutParams) textLayout.getLayoutParams()).gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
      }
      final ImageView imageView = (ImageView) tableRow.findViewWithTag(ICON_TAG);
      ProgressBar pb = (ProgressBar) tableRow.findViewWithTag(PB_TAG);
      // Runs on every bind, including the rebinds triggered by a finished icon download.
      loadIcon(this, imageView, pb, item.icon);
      TextView titleView = (TextView) tableRow.findViewWithTag(TEXT_TAG);
      titleView.setText(item.text);
      LinearLayout star = (LinearLayout) tableRow.findViewWithTag(STARS_TAG);
      showRating(star, item.rating);
      return tableRow;
    }

    /**
     * Reuses a RelativeLayout convertView, or builds one with 9.999 dp padding and a centered
     * image tagged BANNER_TAG. The placeholder is set before loading, so a reused row does not
     * keep the previous item's banner while the new one loads.
     */
    private View getBannerRow(ListItem item, final View convertView) {
      RelativeLayout layout;
      if (convertView != null && convertView instanceof RelativeLayout) {
        layout = (RelativeLayout) convertView;
      } else {
        layout = new RelativeLayout(getContext());
        int padding = (int) DisplayUtils.dpToPx(9.999f);
        layout.setPadding(padding, padding, padding, padding);
        final ImageView banner = new ImageView(getContext());
        banner.setTag(BANNER_TAG);

        layout.addView(banner);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
      }
      final ImageView bannerView = (ImageView) layout.findViewWithTag(BANNER_TAG);
      bannerView.setImageBitmap(BitmapUtils.loadBitmap("empty.png"));
      loadBanner(item.banner, bannerView);
      return layout;
    }

    /**
     * Requests the banner with a callback. If getWithCallback returns bytes at once, they are
     * drawn straight away.
     */
    private void loadBanner(final String banner, final ImageView bannerView) {
      final byte[] imageData = DownloadCache.getInstance().getWithCallback(banner, new DownloadCache.Callback() {
        @Override
        public boolean handleSuccess(String url, byte[] data) {
          // Draws only when the delivered url is this item's banner; callbacks for other URLs are
          // declined.
          if (banner.equals(url)) {
            showBanner(data, url, bannerView);
            return true;
          }
          return false;
        }

        @Override
        public boolean handleFailure(String url) {
          if (banner.equals(url)) {
            showBanner(null, url, bannerView);
            return true;
          }
          return false;
        }
      });
      if (imageData != null) {
        showBanner(imageData, banner, bannerView);
      }
    }

    /**
     * Null bytes fall back to empty.png. If no bitmap results, the view is left unchanged. The
     * width is the screen width times 0.9999 and the height comes from BitmapUtils.heightForWidth;
     * on a 1080 px screen the width becomes 1079.
     */
    private void showBanner(byte[] imageData, final String url, final ImageView bannerView) {
      Bitmap bitmap;
      if (imageData == null) {
        bitmap = BitmapUtils.loadBitmap("empty.png");
      } else {
        bitmap = BitmapUtils.decodeCached(imageData, url);
      }
      if (bitmap == null) {
        return;
      }
      bannerView.setImageBitmap(bitmap);
      float targetWidth = DisplayUtils.screenWidthPx(AppInfo.getAppContext()) * 0.9999f;
      int targetHeight = (int) BitmapUtils.heightForWidth(bitmap, targetWidth);
      bannerView.getLayoutParams().width = (int) targetWidth;
      bannerView.getLayoutParams().height = targetHeight;
    }

    /**
     * Per-row values read once from an item element.
     */
    private class ListItem {
      private final String icon;
      private final String text;
      private final int rating;
      private final String banner;

      private boolean hasBanner() {
        return !StringUtils.isEmpty(banner);
      }

      private ListItem(final XmlElement item) {
        // the "title" and "text" attributes take precedence over the element values
        String value = XmlValues.getValue(item, "title");
        String attr = (String) item.getAttributes().get("title");
        String title = !StringUtils.isEmpty(attr) ? attr : value;

        // text falls back to the resolved title when the text attribute is missing or empty. For
        // example, a title attribute of News with no text attribute shows News.
        value = (String) item.getAttributes().get("text");
        if (StringUtils.isEmpty(value)) {
          value = title;
        }
        text = value;
        icon = getIcon(item);
        rating = XmlValues.getInt(item, "rate");
        banner = (String) item.getAttributes().get("banner");
      }
    }

  }

    /**
     * Detaches the adapter and hides the list; PageNavigator removes the view from its layout
     * separately.
     */
    @Override
    public void clear() {
      listView.setAdapter(null);
      listView.setVisibility(View.GONE);
    }

    /**
     * A list page cannot be built from a URL. This always logs and reports failure, so content
     * must come through loadContent or populate.
     */
    @Override
    public boolean loadUrl(String title, String location) {
       Logger.logError(LOG, "Unable to initialize with url");
       return false;
    }

    /**
     * Parses data as XML and populates from the root's title value and the children of its items
     * element. It returns false only when parsing fails, since populate always returns true.
     */
    @Override
    public boolean loadContent(final byte[] data) {
      XmlDocument document = new XmlDocument();
      if (!document.parseBytes(data)) {
        return false;
      }
      XmlElement root = document.getRoot();
      String title = XmlValues.getValue(root, "title");
      Vector<XmlElement> items = XmlValues.child(root, "items").getChildren();
      return populate(title, items);
    }

    /**
     * True when the parameters mark the page as content-manager driven; PageNavigator then pops
     * the whole screen on back instead of just this page.
     */
    @Override
    public boolean isRoot() {
      return ParamKeys.usesContentManager(data);
    }

    @Override
  public String getTitle() {
        return title;
    }

    @Override
    public View getView() {
      return listView;
    }

    /**
     * Returns the last accepted click time, not the time the page appeared. It is 0 before any
     * click, so goBack's 999 ms check always passes then.
     */
    @Override
    public long getShownTime() {
      return lastClickTime;
    }

    /**
     * Stores the title, prunes invalid items from the caller's vector in place, and requests all
     * icon URLs. It then sets up the adapter, the click listener and the pressed-state selector.
     * The click listener keeps a reference to the same vector.
     */
    public boolean populate(final String title, final Vector items) {
      this.title = title;

      // A set, so an icon shared by several items is requested once.
      Set<String> images = new HashSet<>();
      for (int i = 0; i < items.size(); ++i) {
        XmlElement item = (XmlElement) items.get(i);
        if (!isValidItem(item)) {
          Logger.warn(LOG, "Invalid item: " + item);
          // Decrementing i re-examines the element that moved into this slot; without it the item
          // after a removed one would be skipped.
          items.remove(i);
          --i;
          continue;
        }
          String url = getIcon(item);
          if (!StringUtils.isEmpty(url)) {
            images.add(url);
          }
      }
      DownloadCache.getInstance().requestAll(images, "ContentRendererList", DownloadCache.getInstance()
        .getNoOpCallback());
      listView.setAdapter(new ListAdapter(listView.getContext(), items));

      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
          // Selection runs 333 ms after the tap on the list's message queue. The debounce in
          // onItemSelected therefore measures the time between these delayed runs.
          listView.postDelayed(new Runnable() {
            @Override
            public void run() {
              onItemSelected(items, position);
            }
          }, 333);
        }
      });
      // The pressed colour shows only while a row is pressed and fades out over FADE_DURATION_MS
      // after release.
      StateListDrawable sld = new StateListDrawable();
      sld.setExitFadeDuration(ViewStyles.FADE_DURATION_MS);
      sld.addState(
        new int[] {android.R.attr.state_pressed},
        new ColorDrawable(ViewStyles.PRESSED_TEAL)
      );
      listView.setSelector(sld);
      return true;
    }

}
