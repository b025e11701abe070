/*
 * Builds and drives the app's main menu: a scroll view holding a header banner, a three-column
 * grid of tappable cells and a footer banner. loadMenu fetches the menu through
 * LoadMainMenuHandler. refreshGrid then either fills the empty grid with every cell at once when
 * all images are already cached, or reveals cells one at a time, each waiting for its icon.
 * selectedIndex is the shared cursor for that reveal: loadNextIcon fetches the icon at the cursor,
 * onIconLoaded advances it and posts refreshGrid again, and bindItem draws each cell from
 * MenuBadges by its grid index. Taps run the entry's action through ActionDispatcher and clear its
 * badge; load errors or an empty menu open MessageOverlay with exit and retry buttons.
 */
package hu.calneno.almadiapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.AppInfo;
import app.util.BitmapUtils;
import app.util.Callback;
import app.util.CanvasDraw;
import app.util.DisplayUtils;
import app.util.DownloadCache;
import app.util.FileCache;
import app.util.HttpClient;
import app.util.Logger;
import app.util.MathUtil;
import app.util.StringUtils;

import hu.calneno.almadiapp.action.ActionDispatcher;
import hu.calneno.almadiapp.ads.BannerConfig;
import hu.calneno.almadiapp.ads.PromoBannerView;
import hu.calneno.almadiapp.content.PageNavigator;
import hu.calneno.almadiapp.content.TitledScreen;
import hu.calneno.almadiapp.model.ExitDialog;
import hu.calneno.almadiapp.model.MenuBadges;
import hu.calneno.almadiapp.net.LoadMainMenuHandler;
import hu.calneno.almadiapp.net.LogEventHandler;
import hu.calneno.almadiapp.net.OnMenuItemOpenedHandler;

import java.util.Map;

/**
 * The main page displaying a selectable grid of menu items.
 */
public final class MainMenuScreen extends TitledScreen
{
   private static final Logger.ClassLogger logger = Logger.createLogger(MainMenuScreen.class, 181493926);

   /**
    * The tags are boxed Integers, and findViewWithTag matches them with equals, so each child of a
    * cell (background, thumbnail, label, progress, badge) can be found again by tag when the cell
    * is rebound.
    */
   private static final Object backgroundTag = 0;
   private static final Object thumbnailTag, labelTag, progressTag, countTag;
   /**
    * Counts up from 1 so the four tags below get 1 to 4 and never collide with backgroundTag.
    */
   private static int tagCounter = 1; // 0 is taken by backgroundTag
   static
   {
      thumbnailTag = tagCounter++;
      labelTag = tagCounter++;
      progressTag = tagCounter++;
      countTag = tagCounter++;
   }

   /**
    * Must be set through setListener before refresh runs, because refresh calls clearPages on it
    * without a null check.
    */
   private PageNavigator listener;
   /**
    * Non-null only while a loading dialog is up; dismissLoading closes it and clears the field, so
    * repeated dismiss calls do nothing.
    */
   private Dialog loadingDialog;
   /**
    * Both banners are added to the scroll content in the constructor but get their content only in
    * onMainMenuLoaded.
    */
   private final PromoBannerView headerBanner = new PromoBannerView();
   private final PromoBannerView footerBanner = new PromoBannerView();
   private final GridLayout grid;
   private final ScrollView scrollView;
   /**
    * Index of the entry whose icon is being waited for: entries before it are fully shown, this
    * one shows a progress bar, later ones stay invisible. Set to MenuBadges.size() once everything
    * is shown.
    */
   private int selectedIndex;
   /**
    * Created once by getItemListener and reused, so every preloadImages call receives the same
    * callback object.
    */
   private DownloadCache.Callback itemListener;
   /**
    * Time of the last loadMenu that actually ran; used to drop loads that come sooner than 9999 ms
    * after it.
    */
   private long lastRefreshTime;

   /**
    * Time of the last accepted tap; onItemClick ignores taps within 999 ms of it.
    */
   private long lastClickTime;
   /**
    * Written by populateGrid and read by setLabel to decide whether a label fits; it is 0 until
    * the grid is first populated.
    */
   private float columnWidth;

   protected MainMenuScreen(Context context)
   {
      super(context);
      scrollView = new ScrollView(context);
      scrollView.setBackgroundColor(Color.WHITE);
      LinearLayout scrollViewParent = new LinearLayout(context);
      scrollViewParent.setOrientation(LinearLayout.VERTICAL);
      headerBanner.addTo(scrollViewParent);
      grid = new GridLayout(context);
      // populateGrid divides its width budget by this column count, so changing it resizes every
      // cell.
      grid.setColumnCount(3);
      int padding = (int) MathUtil.percentOf(1.666f, DisplayUtils.screenWidthPx(context));
      grid.setPadding(padding, padding, 0, padding);
      grid.setUseDefaultMargins(true);
      scrollViewParent.addView(grid);
      footerBanner.addTo(scrollViewParent);

      scrollView.addView(scrollViewParent);
   }

   @Override protected String getBackLabel()
   {
      return Localization.getText("exit");
   }

   @Override protected boolean isHomeButtonVisible()
   {
      return false;
   }

   @Override protected String getBackIcon()
   {
      return "exit.png";
   }

   @Override protected View createContent()
   {
      return scrollView;
   }

   /**
    * Back on the main menu closes the whole activity instead of stepping to a previous page.
    */
   @Override public boolean goBack()
   {
      AppInfo.getCurrentActivity().finish();
      return false;
   }

   /**
    * The loading dialog is shown only when MenuBadges holds no entries yet, so revisiting an
    * already loaded menu reloads without blocking the screen.
    */
   @Override protected void refresh()
   {
      listener.clearPages();
      loadMenu(MenuBadges.getInstance().isEmpty());
      new LogEventHandler().logEvent("open_main_menu", null);
   }

   private DownloadCache.Callback getItemListener()
   {
      // Built lazily on first use and cached in itemListener.
      if (itemListener == null)
         itemListener = new DownloadCache.Callback()
         {
            /**
             * @param icon the icon to check all views for
             */
            private void refreshMatching(String icon)
            {
               // Only rebinds cells the reveal has already reached (indexes up to selectedIndex),
               // so an early download cannot make a hidden cell show.
               for (int i = 0; i <= selectedIndex && i < MenuBadges.getInstance().size(); i++)
               {
                  MenuBadges.MenuEntry item = MenuBadges.getInstance().entryAt(i);
                  // A missing entry ends the scan rather than skipping to the next index.
                  if (item == null) return;
                  if (StringUtils.equalsNullSafe(item.getIcon(), icon))
                  {
                     // The cell at the cursor is rebound as the current one, which keeps its
                     // progress indicator instead of its thumbnail.
                     boolean showing = selectedIndex == i;
                     bindItem(i, grid.getChildAt(i), showing);
                  }
               }
            }

            @Override public boolean handleSuccess(String key, byte[] data)
            {
               refreshMatching(key);
               return false;
            }

            @Override public boolean handleFailure(String uri)
            {
               return false;
            }
         };
      return itemListener;
   }

   private boolean onIconLoaded(String icon, String iconId)
   {
      // Only a result for the icon this step is waiting for moves the cursor; results for other
      // keys return false and change nothing.
      if (icon.equals(iconId))
      {
         selectedIndex++;
         // Redrawing is posted 99 ms later rather than done inline, so refreshGrid (which calls
         // loadNextIcon again) runs outside the cache callback.
         grid.postDelayed(new Runnable()
         {
            @Override public void run()
            {
               refreshGrid();
            }
         }, 99);
         return true;
      }
      else return false;
   }

   private void onItemClick(final int index, final String itemId, final View itemView)
   {
      long startTime = System.currentTimeMillis();
      // Example: a tap at 10 000 ms after one at 9 500 ms is dropped (500 < 999), while one at 10
      // 600 ms is accepted and becomes the new lastClickTime.
      if (startTime - lastClickTime < 999) return; // ignore repeated clicks
      lastClickTime = startTime;

      int buttonAnimationDelayMillis = 333;
      // The action runs 333 ms after the tap, giving the pressed-state background time to show;
      // the entry is looked up again by index at that moment.
      itemView.postDelayed(new Runnable()
      {
         @Override public void run()
         {
            MenuBadges.MenuEntry pressedItem = MenuBadges.getInstance().entryAt(index);
            String action = pressedItem.getAction();
            String label = pressedItem.getLabel();
            Map<String, String> params = pressedItem.getExtras();
            // If the dispatcher reports false, the badge is left untouched.
            if (!ActionDispatcher.getInstance().dispatch(action, label, params)) return;

            MenuBadges.getInstance().removeBadge(index); // remove the badge of the item once its screen has been opened
            // Passing a null badge makes updateBadge hide the count view.
            MainMenuScreen.this.updateBadge(itemView, null, false, index);
         }
      }, buttonAnimationDelayMillis);
      // The opened event is sent at tap time, before and regardless of whether dispatch succeeds.
      new OnMenuItemOpenedHandler().sendMenuItemOpened(itemId);
   }

   /**
    * @param view       the view to bind the loaded background to
    * @param background if the request to load the image fails then we are hiding the view
    */
   private void loadBackground(final ImageView view, final String background)
   {
      // An empty name skips the cache entirely; otherwise getWithCallback returns bytes already
      // held, or null while the callback waits for a download that is applied only if its key
      // equals this background.
      byte backgroundPic[] = !StringUtils.isEmpty(background)
            ? DownloadCache.getInstance().getWithCallback(background, new DownloadCache.Callback()
      {
         @Override public boolean handleSuccess(String key, byte[] ignored)
         {
            if (StringUtils.equalsNullSafe(background, key))
            {
               byte newBackgroundPic[] = DownloadCache.getInstance().get(background);
               BitmapUtils.setImage(view, newBackgroundPic, key);
               return true;
            }
            else return false;
         }

         @Override public boolean handleFailure(String picUrl)
         {
            return StringUtils.equalsNullSafe(background, picUrl);
         }
      }) : null;

      // With no bytes yet the view is hidden.
      if (backgroundPic == null)
         view.setVisibility(View.GONE);
      else
      {
         view.setImageBitmap(BitmapFactory.decodeByteArray(backgroundPic, 0, backgroundPic.length));
         view.setVisibility(View.VISIBLE);
      }
   }

   private void refreshItemAt(int index)
   {
      // The loading dialog stays up while the first two cells are revealed and is dismissed once
      // the third (index 2) is refreshed.
      if (index > 1) dismissLoading();
      boolean currentItem = index == selectedIndex;
      View itemView = grid.getChildAt(index);
      bindItem(index, itemView, currentItem);
      // Cells from a rebuilt grid start INVISIBLE, so each one becomes visible only when the
      // reveal reaches it.
      grid.getChildAt(index).setVisibility(View.VISIBLE);
   }

   private void dismissLoading()
   {
      if (loadingDialog != null)
      {
         DisplayUtils.dismissDialog(loadingDialog);
         loadingDialog = null;
      }
   }

   private void loadNextIcon()
   {
      // The cursor has passed the last entry, so the reveal is finished and no further refresh is
      // scheduled from here.
      if (selectedIndex >= MenuBadges.getInstance().size())
      {
         return;
      }
      String thumbnailIcon = MenuBadges.getInstance().entryAt(selectedIndex).getIcon();
      final String expected;
      byte[] thumbData;
      if (StringUtils.isEmpty(thumbnailIcon))
      {
         // An entry without an icon uses the bundled default image; expected is set to that same
         // name so onIconLoaded matches it.
         expected = thumbnailIcon = "menu_item.png";
         thumbData = HttpClient.loadAsset(AppInfo.getAppContext(), thumbnailIcon);
      }
      else
      {
         expected = thumbnailIcon;
         // Both success and failure advance the cursor, so a failed download does not stall the
         // reveal on this cell.
         thumbData = DownloadCache.getInstance().getWithCallback(thumbnailIcon, new DownloadCache.Callback()
         {
            @Override public boolean handleFailure(String iconId)
            {
               return onIconLoaded(expected, iconId);
            }

            @Override public boolean handleSuccess(String iconId, byte[] data)
            {
               return onIconLoaded(expected, iconId);
            }
         });
      }

      // Data returned synchronously means no callback will advance the cursor, so onIconLoaded is
      // called directly with matching names.
      if (thumbData != null) // cached or system content
         onIconLoaded(thumbnailIcon, thumbnailIcon);
   }

   /**
    * Chooses the badge text: hideAll, null, empty or "0" hide it; a non-numeric badge is shown as
    * given; a numeric badge shows MenuBadges' label for the index and, while that entry still has
    * a badge, keeps scheduleLabelRefresh running.
    */
   private void updateBadge(View itemView, String badge, boolean hideAll, int index)
   {
      TextView countView = (TextView) itemView.findViewWithTag(countTag);
      if (!hideAll && badge != null && !badge.equals("") && !badge.equals("0"))
      {
         boolean numeric = StringUtils.isInteger(badge);
         if (numeric)
         {
            String badgeText = MenuBadges.getInstance().getBadgeLabel(index);
            if (StringUtils.isEmpty(badgeText))
            {
               // The text is cleared as well as hidden so a stale number never reappears when the
               // view is shown again.
               countView.setVisibility(View.GONE);
               countView.setText("");
            }
            else
            {
               countView.setText(badgeText);
               countView.setVisibility(View.VISIBLE);
            }
            // Each pass ticks the badge and comes back here 333 ms later, so this repeats until
            // hasBadge turns false or the badge stops being numeric.
            if (MenuBadges.getInstance().hasBadge(index)) scheduleLabelRefresh(itemView, index);
         }
         else
         {
            countView.setText(badge);
            countView.setVisibility(View.VISIBLE);
         }
      }
      else
      {
         countView.setVisibility(View.GONE);
         countView.setText("");
      }
   }

   /**
    * Drives one step of the reveal: builds or rebuilds cells when needed, rebinds every cell up to
    * the cursor, then asks for the next icon.
    */
   private void refreshGrid()
   {
      int size = MenuBadges.getInstance().size();
      boolean cached = MenuBadges.getInstance().allImagesCached();
      // The all-at-once path applies only to the very first fill of a non-empty menu whose images
      // are all cached.
      if (grid.getChildCount() == 0 // initial population of the grid
            && size > 0 && cached)
      {
         populateGrid(true);
         // Moving the cursor past the last index marks every cell as shown, so no cell is treated
         // as current and loadNextIcon returns immediately.
         selectedIndex = MenuBadges.getInstance().size(); // show all
         dismissLoading();
         return;
      }

      // A menu whose entry count changed is rebuilt with hidden cells; an unchanged count keeps
      // the existing views and only rebinds them.
      if (grid.getChildCount() != size) // otherwise only the existing views are updated
      {
         grid.removeAllViews();
         populateGrid(false);
         // Clamps the cursor when the new menu is shorter; example: cursor 7 on a 5-entry menu
         // becomes 5, meaning all shown.
         if (selectedIndex > size) selectedIndex = size;
      }

      // Cells up to and including the cursor are refreshed; the one equal to selectedIndex is
      // drawn as the waiting cell.
      for (int i = 0; i <= selectedIndex && i < size; i++) refreshItemAt(i);

      loadNextIcon();
   }

   private void scheduleLabelRefresh(final View itemView, final int index)
   {
      // Ticks the badge first; 333 ms later the badge is re-read and redrawn through updateBadge,
      // which may schedule the next tick.
      MenuBadges.getInstance().tickBadge(index);
      int delay = 333;
      DisplayUtils.runDelayed(AppInfo.getCurrentActivity(), new Runnable()
      {
         @Override public void run()
         {
            String currentBadge = MenuBadges.getInstance().getBadge(index);
            updateBadge(itemView, currentBadge, false, index);
         }
      }, delay);
   }

   /**
    * Draws one cell from its MenuBadges entry using only locally cached files; currentItem marks
    * the cell whose icon is still awaited, which hides its label, thumbnail and badge and disables
    * taps.
    */
   private void bindItem(final int index, final View itemView, boolean currentItem)
   {
      MenuBadges.MenuEntry item = MenuBadges.getInstance().entryAt(index);
      if (item == null) return;
      final String itemId = item.getId();
      final String itemPic = item.getIcon();
      final String itemBadge = MenuBadges.getInstance().getBadge(index);

      TextView text = (TextView) itemView.findViewWithTag(labelTag);
      setLabel(item, text);
      ImageView backgroundImage = (ImageView) itemView.findViewWithTag(backgroundTag);
      loadCachedBackground(backgroundImage, item.getBackground());
      ImageView thumbnail = (ImageView) itemView.findViewWithTag(thumbnailTag);
      // Reads the icon from FileCache only; with no file the default menu image is shown.
      byte[] itemPicData = !StringUtils.isEmpty(itemPic) ? FileCache.getInstance().load(itemPic) : null;
      if (itemPicData == null) BitmapUtils.setImage(thumbnail, ViewStyles.getMenuItemImage(), "menu_item.png");
      else BitmapUtils.setImage(thumbnail, itemPicData, itemPic);

      text.setVisibility(currentItem ? View.GONE : View.VISIBLE);
      thumbnail.setVisibility(currentItem ? View.GONE : View.VISIBLE);
      // Index 0 never shows the spinner even while it is current.
      itemView.findViewWithTag(progressTag).setVisibility(index > 0 && currentItem ? View.VISIBLE : View.GONE); // no progress indicator for the first item
      updateBadge(itemView, itemBadge, currentItem, index);
      // The waiting cell has no click listener, so it cannot be tapped before its icon is ready.
      if (currentItem) itemView.setOnClickListener(null);
      else itemView.setOnClickListener(new View.OnClickListener()
      {
         @Override public void onClick(View v)
         {
            onItemClick(index, itemId, itemView);
         }
      });
   }

   /**
    * Uses the single-line label unless its measured width exceeds columnWidth; then the multi-line
    * label is used if present, otherwise the long label is kept and an error is logged.
    */
   private void setLabel(MenuBadges.MenuEntry item, TextView text)
   {
      String multiLineLabel = item.getMultiLineLabel();
      String label = item.getLabel();
      float textWidth = text.getPaint().measureText(label);
      if (textWidth > columnWidth)
      {
         if (StringUtils.isEmpty(multiLineLabel))
         {
            Logger.logError(logger, "Too long label: " + label + " textWidth: " + textWidth + " colWidth: " + columnWidth);
         }
         else label = multiLineLabel;
      }
      text.setText(label);
   }

   private void loadCachedBackground(ImageView backgroundImage, String backgroundPic)
   {
      byte[] bgPic = !StringUtils.isEmpty(backgroundPic) ? FileCache.getInstance().load(backgroundPic) : null;
      if (bgPic == null) backgroundImage.setVisibility(View.GONE);
      else
      {
         BitmapUtils.setImage(backgroundImage, bgPic, backgroundPic);
         backgroundImage.setVisibility(View.VISIBLE);
      }
   }

   private void populateGrid(boolean allVisible)
   {
      Context context = grid.getContext();
      // 90.999 is split across the columns (about 30.333 for three) and taken as a percentOf the
      // screen width; the result is also stored for setLabel.
      float colWidth = MathUtil.percentOf(90.999f / grid.getColumnCount(), DisplayUtils.screenWidthPx(context));
      columnWidth = colWidth;
      // Text height scales with cell width, at 14.66 percent of it.
      float textSize = colWidth * 0.1466f;
      TextView measure = new TextView(context);
      measure.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      measure.setTypeface(Typeface.DEFAULT);
      float rowHeight = CanvasDraw.getLineHeight(measure) * 1.333f; // extra space for the label
      // Row height is one and a third lines of label text, plus a square icon area as tall as the
      // column is wide, plus 6.66 dp, which matches the cell's top padding.
      rowHeight += colWidth + DisplayUtils.dpToPx(6.66f);
      for (int i = 0; i < MenuBadges.getInstance().size(); i++)
      {
         MenuBadges.MenuEntry item = MenuBadges.getInstance().entryAt(i);
         // A missing entry gets no cell.
         if (item == null) Logger.logError(logger, "Item not found by index: " + i);
         else
         {
            View itemView = createItemView(context, colWidth, textSize, i, item);
            grid.addView(itemView);
            itemView.getLayoutParams().width = (int) colWidth;
            itemView.getLayoutParams().height = (int) rowHeight;
            // Hidden cells are revealed later by refreshItemAt; visible ones are bound at once,
            // with the cursor following the loop.
            if (!allVisible) itemView.setVisibility(View.INVISIBLE);
            else
            {
               selectedIndex = i;
               bindItem(i, itemView, false);
            }
         }
      }
   }

   /**
    * Builds one cell: a RelativeLayout with a pressed-state background, a background image and a
    * thumbnail stacked at the top centre, the label below the thumbnail, a badge in the top-right
    * corner and a centred spinner, each child tagged so bindItem can find it.
    */
   private View createItemView(Context context, float colWidth, float textSize, int index, MenuBadges.MenuEntry item)
   {
      final String itemPic = item.getIcon();
      final String itemBadge = MenuBadges.getInstance().getBadge(index);
      RelativeLayout itemView = new RelativeLayout(context);

      int verticalPadding = (int) DisplayUtils.dpToPx(context, 6.66f);
      itemView.setPadding(0, verticalPadding, 0, 0);

      // The drawable has only a pressed state, so unpressed cells show nothing, and releasing
      // fades out over FADE_DURATION_MS.
      StateListDrawable normal = new StateListDrawable();
      normal.setExitFadeDuration(ViewStyles.FADE_DURATION_MS);
      normal.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(ViewStyles.PRESSED_TEAL));
      itemView.setBackgroundDrawable(normal);

      ImageView background = new ImageView(context);
      background.setTag(backgroundTag);
      loadBackground(background, item.getBackground());
      itemView.addView(background);
      background.getLayoutParams().width = (int) MathUtil.percentOf(89.99f, colWidth);
      background.getLayoutParams().height = (int) MathUtil.percentOf(89.99f, colWidth);
      ((RelativeLayout.LayoutParams) background.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
      ((RelativeLayout.LayoutParams) background.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

      ImageView thumbnail = new ImageView(context);
      // Gives the thumbnail an id so the label can be placed BELOW it with a RelativeLayout rule.
      thumbnail.setId(thumbnail.hashCode());
      thumbnail.setTag(thumbnailTag);

      // Shows cached data now; if the icon arrives later, the callback decodes it from the cache
      // into this thumbnail only when the key matches.
      byte[] itemPicData = !StringUtils.isEmpty(itemPic) ? DownloadCache.getInstance().getWithCallback(itemPic, new DownloadCache.Callback()
      {
         @Override public boolean handleSuccess(String iconId, byte[] data)
         {
            if (StringUtils.equalsNullSafe(itemPic, iconId))
            {
               byte[] newItemPicData = DownloadCache.getInstance().get(itemPic);
               BitmapUtils.setImage(thumbnail, newItemPicData, itemPic);
               return true;
            }
            else return false;
         }

         @Override public boolean handleFailure(String picUrl)
         {
            return StringUtils.equalsNullSafe(itemPic, picUrl);
         }
      }) : null;

      // Falls back to the bundled default image when there is no cached icon, so decodeByteArray
      // always gets data here.
      if (itemPicData == null) itemPicData = HttpClient.loadAsset(context, "menu_item.png");
      thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(itemPicData, 0, itemPicData.length));
      itemView.addView(thumbnail);
      thumbnail.getLayoutParams().width = (int) MathUtil.percentOf(89.99f, colWidth);
      thumbnail.getLayoutParams().height = (int) MathUtil.percentOf(89.99f, colWidth);
      ((RelativeLayout.LayoutParams) thumbnail.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
      ((RelativeLayout.LayoutParams) thumbnail.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

      TextView text = new TextView(context);
      text.setTag(labelTag);
      text.setTypeface(Typeface.DEFAULT); // no bold
      text.setTextColor(-16234389);
      text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      setLabel(item, text);
      text.setGravity(Gravity.CENTER);
      itemView.addView(text);
      ((RelativeLayout.LayoutParams) text.getLayoutParams()).addRule(RelativeLayout.BELOW, thumbnail.getId());
      ((RelativeLayout.LayoutParams) text.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

      TextView count = new TextView(context);
      count.setTag(countTag);
      count.setBackgroundColor(Color.RED);
      count.setTextColor(ViewStyles.LIGHT_GRAY);
      count.setTextSize(ViewStyles.getSmallTextSize());
      int padding = (int) MathUtil.percentOf(2f, DisplayUtils.screenWidthPx(context));
      count.setPadding(padding, 0, padding, 0);
      itemView.addView(count);
      ((RelativeLayout.LayoutParams) count.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
      ((RelativeLayout.LayoutParams) count.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

      // New cells start with the badge hidden; bindItem shows it when the cell is revealed.
      updateBadge(itemView, itemBadge, true, index);

      ProgressBar progress = new ProgressBar(context);
      progress.setIndeterminate(true);
      progress.setTag(progressTag);
      itemView.addView(progress);

      // The spinner is a third of the column width, centred over the cell.
      int normalSize = (int) MathUtil.percentOf(33.33f, colWidth);
      progress.getLayoutParams().width = normalSize;
      progress.getLayoutParams().height = normalSize;
      ((RelativeLayout.LayoutParams) progress.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

      return itemView;
   }

   protected void setListener(PageNavigator listener)
   {
      this.listener = listener;
   }

   /**
    * Starts a menu download unless the last one began less than 9999 ms ago, in which case the
    * call returns silently; this includes retries from the error overlays.
    */
   protected void loadMenu(boolean showLoading)
   {
      long now = System.currentTimeMillis();
      if (now - lastRefreshTime < 9999) return;
      lastRefreshTime = now;
      // Replaces loadingDialog with a new dialog; it is closed by dismissLoading on error, on an
      // empty menu, or as cells are revealed.
      if (showLoading) loadingDialog = DisplayUtils.showLoadingDialog();
      LoadMainMenuHandler loadMainMenuHandler = new LoadMainMenuHandler(new LoadMainMenuHandler.LoadMainMenuListener()
      {
         @Override public void onError(String errorCode, String errorMessage)
         {
            dismissLoading();
            showErrorDialog(Localization.getText("error_communication"));
         }

         @Override public void onMainMenuLoaded()
         {
            headerBanner.setBanner(BannerConfig.getInstance().getTopBanner());
            footerBanner.setBanner(BannerConfig.getInstance().getBottomBanner());

            // Image downloads are started before the grid is redrawn, and completions rebind
            // matching cells through getItemListener.
            MenuBadges.getInstance().preloadImages(getItemListener());
            refreshGrid();

            // An empty menu gets an overlay instead of a grid: the exit label closes the activity,
            // any other button retries with the loading dialog.
            if (MenuBadges.getInstance().isEmpty())
            {
               dismissLoading();
               MessageOverlay.getInstance().showWithButtons(Localization.getText("error"), Localization.getText("error_communication"),
                     "exit.png", Localization.getText("exit"), "refresh.png", Localization.getText("retry"), true, new Callback()
                     {
                        @Override public void onChanged(Object sender, Object action)
                        {
                           if (action.equals(Localization.getText("exit"))) AppInfo.getCurrentActivity().finish();
                           else loadMenu(true);
                        }
                     });
            }
            else if (ExitDialog.getInstance().hasPending())
               grid.postDelayed(new Runnable()
               {
                  @Override public void run()
                  {
                     ExitDialog.getInstance().showPending();
                  }
               }, 999);

            // The push token is refreshed once the menu has loaded, in addition to the request
            // made right after the load starts.
            PushTokenManager.getInstance().updatePushToken();
         }
      });
      loadMainMenuHandler.loadMainMenu();
      PushTokenManager.getInstance().updatePushToken();
   }

   /**
    * Reloads, showing the loading dialog only if no entries are held yet.
    */
   protected void reload()
   {
      loadMenu(MenuBadges.getInstance().isEmpty());
   }

   /**
    * Shows an error overlay whose retry button reloads with the loading dialog; every other button
    * closes the activity.
    */
   protected void showErrorDialog(String message)
   {
      MessageOverlay.getInstance().showWithButtons(Localization.getText("error"), message, "exit.png", Localization.getText("exit"), "refresh.png",
            Localization.getText("retry"), true, new Callback()
            {
               @Override public void onChanged(Object sender, Object action)
               {
                  if (action == Localization.getText("retry")) loadMenu(true);
                  else AppInfo.getCurrentActivity().finish();
               }
            });
   }
}
