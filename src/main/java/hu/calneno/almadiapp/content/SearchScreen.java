/*
 * Builds a search page with a title, a one-line field whose suggestions come from the keyword
 * list, a square submit button and a promo banner. open fills the field from the "search_term"
 * parameter. Picking a suggestion or tapping the button runs submitSearch, which passes the
 * trimmed text to search. search shows a loading dialog and runs a SearchHandler, then either
 * reports an empty result or forwards the items with the page-list message.
 */
package hu.calneno.almadiapp.content;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.BitmapUtils;
import app.util.AppInfo;
import app.util.ListenerRegistry;
import app.util.Logger;
import app.util.MathUtil;
import app.util.DisplayUtils;
import app.util.StringUtils;

import hu.calneno.almadiapp.ViewStyles;
import hu.calneno.almadiapp.Localization;
import hu.calneno.almadiapp.MainController;
import hu.calneno.almadiapp.MessageOverlay;
import hu.calneno.almadiapp.model.Keywords;
import hu.calneno.almadiapp.net.LogEventHandler;
import hu.calneno.almadiapp.net.SearchHandler;
import hu.calneno.almadiapp.net.SearchViewBannerHandler;
import hu.calneno.almadiapp.ads.BannerConfig;
import hu.calneno.almadiapp.ads.PromoBannerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class SearchScreen extends TitledScreen {
	
    private static final Logger.ClassLogger log = Logger.createLogger(SearchScreen.class, 100093306);
    private final TextView titleView;
    private final AutoCompleteTextView searchField;
    private final PromoBannerView bannerView;
    private final View content;

    public SearchScreen(final Context context) {
        super(context);
        final LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        this.titleView = new TextView(context);
        this.titleView.setText(Localization.getText("search"));
        container.addView(wrapCentered(titleView));

        final LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);

        this.searchField = new AutoCompleteTextView(context);
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ViewStyles.LIGHT_GRAY_BG);
        drawable.setStroke(4, 0xff777777);
        this.searchField.setBackgroundDrawable(drawable);
        // A threshold of 1 makes suggestions appear after the first typed character.
        this.searchField.setThreshold(1);
        // Selecting a suggestion submits at once; submitSearch reads whatever text the field holds
        // at that moment.
        this.searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                submitSearch();
            }
        });
        this.searchField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(33) });
        this.searchField.setMaxLines(1);
        this.searchField.setLines(1);
        this.searchField.setSingleLine(true);
        inputRow.addView(this.searchField);

        // Layout params exist only after addView; width 0 with weight 1 lets the field take
        // whatever width the button leaves in the row.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.searchField.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 1;
        // The margin is 3.33 percent of the screen width in dp, passed through dpToPx and
        // truncated to int; it is reused below for the button's right margin.
        final int margin = (int) DisplayUtils.dpToPx(context, MathUtil.percentOf(3.33f, DisplayUtils.screenWidthDp(context)));
        layoutParams.setMargins(margin, margin, margin, margin);

        // Measuring with spec 0 (UNSPECIFIED) gives the field its natural height, which is read
        // back below to size the button.
        this.searchField.measure(0, 0);

        final ImageButton submitButton = new ImageButton(context);
        submitButton.setImageBitmap(BitmapUtils.loadScaled("search.png"));
        submitButton.setBackgroundDrawable(ViewStyles.createDarkButtonBackground());
        final int padding = (int) DisplayUtils.dpToPx(context, MathUtil.percentOf(3.33f, DisplayUtils.screenWidthDp(context)));
        submitButton.setPadding(padding, padding, padding, padding);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitSearch();
            }
        });
        inputRow.addView(submitButton);

        // The button is a square whose side equals the field's measured height, so the two line up
        // in the row.
        final int buttonSize = this.searchField.getMeasuredHeight();
        final LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
        buttonLayoutParams.width = buttonSize;
        buttonLayoutParams.weight = 0;
        buttonLayoutParams.height = buttonSize;
        buttonLayoutParams.gravity = Gravity.CENTER;
        buttonLayoutParams.setMargins(0, 0, margin, 0);

        container.addView(inputRow);

        // This is the same params object set above, so the width changes to FILL_PARENT while
        // weight 1 is kept.
        final LinearLayout.LayoutParams searchFieldLP = (LinearLayout.LayoutParams) this.searchField.getLayoutParams();
        searchFieldLP.width = LinearLayout.LayoutParams.FILL_PARENT;
        searchFieldLP.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // The banner sits below the input row; what it shows is set each time onShown loads it.
        this.bannerView = new PromoBannerView();
        this.bannerView.addTo(container);

        content = container;
    }

    /**
     * Reads the keyword list when called, so each open picks up the words current at that time.
     */
    private ArrayAdapter createSuggestionAdapter() {
        final Context context = AppInfo.getAppContext();
        final Keywords keywordsObj = Keywords.getInstance();
        final String[] keywords = keywordsObj.getWords();
        return new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, keywords) {
            // Padding is 2.999 percent of the screen height in dp, used directly as pixels; for a
            // screen 640 dp tall that is 19.19, truncated to 19.
            final int padding = (int) MathUtil.percentOf(2.999f, DisplayUtils.screenHeightDp(context));

            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // The dropdown row layout is a single text view, so the cast holds; each row is
                // restyled after the base adapter binds its text.
                final TextView result = (TextView) super.getView(position, convertView, parent);
                result.setTextColor(ViewStyles.GRAY_TEXT);
                result.setBackgroundDrawable(ViewStyles.createLightButtonBackground());
                result.setTextSize(ViewStyles.getBodyTextSize());
                result.setTypeface(Typeface.DEFAULT);
                result.setPadding(this.padding, this.padding, this.padding, this.padding);
                return result;
            }
        };
    }

    private void submitSearch() {
        // Surrounding spaces are dropped, and a blank field returns early, so no dialog or request
        // starts.
        final String term = this.searchField.getText().toString().trim();
        if (StringUtils.isEmpty(term)) {
            return;
        }

        DisplayUtils.hideKeyboardFromField(this.searchField);

        final Map<String, Object> params = new HashMap<String, Object>();
        // The map passed on carries the term as the page title; search later adds "items" to it.
        params.put("title", term);
        params.put("prev_page", "prev_page_use_content_manager");
        search(term, params);
    }

    /**
     * With both the search icon and the label null, handleEvent in the base class never matches a
     * search label on this screen.
     */
    @Override
    protected String getSearchIcon() {
        return null;
    }

    @Override
    protected String getSearchLabel() {
        return null;
    }

    @Override
    protected void onBeforeHide() {
        super.onBeforeHide();
        // The keyboard is closed before the base class hides the view.
        DisplayUtils.hideKeyboardFromField(this.searchField);
    }

    public void onClose() {
        // nothing to close
    }

    /**
     * Hides the title-bar search icon; the base class sets it INVISIBLE, so it keeps its space.
     */
    @Override
    protected boolean isSearchButtonVisible() {
        return false;
    }

    /**
     * Both listener paths dismiss the loading dialog first; the caller's params map is changed in
     * place when results arrive.
     */
    public void search(final String query, final Map<String, Object> params) {
        final Dialog progress = DisplayUtils.showLoadingDialog();
        new SearchHandler(new SearchHandler.SearchListener() {
            @Override
            public void onError(final String status, final String errorMessage) {
                DisplayUtils.dismissDialog(progress);
                Logger.logError(log, "search failed: " + status + " " + errorMessage);
                final String title = Localization.getText("error");
                final String message = Localization.getText("error_search");
                final String ok = Localization.getText("ok");
                MessageOverlay.getInstance().showMessage(title, message, null, ok, true, null);
            }

            @Override
            public void onSearchResults(final Vector items, String title, String message) {
                DisplayUtils.dismissDialog(progress);
                // With no items, a blank title or a blank message each falls back to the localized
                // no-result text on its own, and no page is opened.
                if (items.isEmpty()) {
                    if (StringUtils.isEmpty(title)) {
                        title = Localization.getText("search_no_result");
                    }
                    if (StringUtils.isEmpty(message)) {
                        message = Localization.getText("search_no_result");
                    }
                    final String ok = Localization.getText("ok");
                    MessageOverlay.getInstance().showMessage(title, message, null, ok, true, null);
                    return;
                }
                // Listeners of the page-list message receive the original parameters plus the
                // result vector under "items".
                params.put("items", items);
                ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_PAGE_LIST, params);
            }
        }).search(query);
    }

    public void open(final Map<String, Object> params) {
        final ArrayAdapter adapter = createSuggestionAdapter();
        this.searchField.setAdapter(adapter);
        // params may be null, and a missing term becomes an empty field; a present term is
        // URL-decoded before display.
        final String text = params != null ? (String) params.get("search_term") : null;
        final String term = text == null ? "" : StringUtils.decodeUrl(text);
        this.searchField.setText(term);
        new LogEventHandler().logEvent("open_search_view", term);
    }

    @Override
    protected View createContent() {
        return this.content;
    }

    @Override
    protected void onShown() {
        // The base class calls this 99 ms after making the view visible, on every show.
        super.onShown();
        DisplayUtils.showKeyboard(this.searchField);
        
        // A failed banner load clears the banner by passing null; a loaded one replaces it.
        SearchViewBannerHandler.SearchViewBannerListener listener = new SearchViewBannerHandler.SearchViewBannerListener() {
			
			@Override
			public void onSearchViewBannerLoaded(String bannerUrl, String linkUrl) {
				
				bannerView.setBanner(new BannerConfig.BannerItem(bannerUrl, linkUrl));
			}
			
			@Override
			public void onError(String status, String errorMessage) {
				bannerView.setBanner(null);
				
			}
		};
		
		SearchViewBannerHandler handler = new SearchViewBannerHandler(listener);
		handler.loadSearchViewBanner();
    }
}
