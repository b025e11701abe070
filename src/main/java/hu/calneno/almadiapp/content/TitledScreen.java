/*
 * Base for full-screen pages. getRootView builds, once, a vertical layout: a title bar with home
 * and search icons, the subclass content stretched to fill, and a bottom bar with back and search
 * buttons, separated by black lines. show and hide switch the root's visibility and call the
 * onShown and onHidden hooks 99 ms later. Subclasses steer the bars through the overridable
 * getters. Home and search taps reach the app through ListenerRegistry after a 333 ms delay, and
 * back pops the shared ScreenStack.
 */
package hu.calneno.almadiapp.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.BitmapUtils;
import app.util.Callback;
import app.util.DisplayUtils;
import app.util.ListenerRegistry;
import app.util.Logger;

import hu.calneno.almadiapp.Localization;
import hu.calneno.almadiapp.MainController;
import hu.calneno.almadiapp.ViewStyles;

public abstract class TitledScreen {
    /**
     * Marks the title label so updateTitle can find it inside the root view.
     */
    private static final String titleBarTag = "titlebar";

    private static final Logger.ClassLogger log = Logger.createLogger(TitledScreen.class, 1097605664);

    /**
     * Null until getRootView first runs; after that the same tree is returned.
     */
    private LinearLayout container;
    private LinearLayout backBar;
    private View spacer;
    private LinearLayout searchBar;
    private final Context context;

    protected TitledScreen(Context context) {
        this.context = context;
    }

    /**
     * The button is square, sized by dpToPx(39.33f); a hidden button uses INVISIBLE, so it still
     * takes its space and the title stays centered between both sides.
     */
    private void addIconButton(final String iconImage, final RelativeLayout titleBar, final boolean visible, final int alignment, final View.OnClickListener listener) {
        final ImageView button = new ImageView(context);
        button.setBackgroundDrawable(ViewStyles.createDarkButtonBackground());
        button.setImageBitmap(BitmapUtils.loadScaled(iconImage));
        button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        titleBar.addView(button);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        params.height = params.width = (int) DisplayUtils.dpToPx(39.33f);
        params.addRule(alignment);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        final int margin = (int) DisplayUtils.dpToPx(6.66f);
        params.setMargins(margin, 0, margin, 0);
        final int padding = (int) DisplayUtils.dpToPx(3.33f);
        button.setPadding(padding, padding, padding, padding);

        button.setOnClickListener(listener);
    }

    private LinearLayout createBottomBar() {
        final LinearLayout container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        // Both bar callbacks pass the tapped button's value as a String to handleEvent.
        backBar = DisplayUtils.addButton(this.context, container, new Callback() {
            @Override
            public void onChanged(Object sender, Object value) {
                handleEvent((String) value);
            }
        });

        container.addView(spacer = new View(this.context));
        ((LinearLayout.LayoutParams) spacer.getLayoutParams()).width = 1;
        ((LinearLayout.LayoutParams) spacer.getLayoutParams()).height = 1;

        searchBar = DisplayUtils.addButton(this.context, container, new Callback() {
            @Override
            public void onChanged(Object sender, Object value) {
                handleEvent((String) value);
            }
        });
        // updateBars reads backBar, spacer and searchBar, so it can only run after all three are
        // assigned above.
        updateBars();
        return container;
    }

    private View createTitleBar() {
        final RelativeLayout container = new RelativeLayout(this.context);
        container.setBackgroundColor(ViewStyles.DARK_BACKGROUND);

        final TextView label = new TextView(this.context);
        label.setTag(titleBarTag);
        ViewStyles.styleButton(label, getTitleGravity(), "patinio_basica.ttf");
        container.addView(label);

        final RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
        labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Home goes on the left and search on the right; each is shown or kept invisible by its
        // subclass flag.
        addIconButton("home.png", container, isHomeButtonVisible(), RelativeLayout.ALIGN_PARENT_LEFT, new View.OnClickListener() {
            public void onClick(View v) {
                postHomeEvent();
            }
        });

        addIconButton("search.png", container, isSearchButtonVisible(), RelativeLayout.ALIGN_PARENT_RIGHT, new View.OnClickListener() {
            public void onClick(View v) {
                postSearchEvent();
            }
        });
        return container;
    }

    /**
     * Posting on the root view builds it first if needed; the home message fires 333 ms after the
     * tap.
     */
    private void postHomeEvent() {
        getRootView().postDelayed(new Runnable() {
            public void run() {
                ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_HOME, null);
            }
        }, 333);
    }

    private void postSearchEvent() {
        getRootView().postDelayed(new Runnable() {
            public void run() {
                ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_LIST, null);
            }
        }, 333);
    }

    /**
     * Calls getRootView, which builds the tree on first use; the title gets a leading space.
     */
    private void updateTitle() {
        ((TextView) getRootView().findViewWithTag(titleBarTag)).setText(" " + getAppTitle());
    }

    /**
     * Returns true only for the search label; a back tap calls goBack but still returns false.
     * text must not be null, or equals throws.
     */
    protected final boolean handleEvent(final String text) {
        if (isSearchEnabled() && text.equals(getSearchLabel())) {
            postSearchEvent();
            return true;
        }
        if (text.equals(getBackLabel())) {
            goBack();
        }
        return false;
    }

    /**
     * The title and bars are updated while the view may still be hidden. Only then does it become
     * visible, and onShown runs 99 ms later.
     */
    protected final void show() {
        updateTitle();
        refresh();
        getRootView().setVisibility(View.VISIBLE);
        getRootView().postDelayed(new Runnable() {
            public void run() {
                onShown();
            }
        }, 99);
    }

    protected void updateBars() {
        DisplayUtils.updateButton(backBar, getBackIcon(), getBackLabel(), getBackTextColor(), getTitleTypeface());
        DisplayUtils.updateButton(searchBar, getSearchIcon(), getSearchLabel(), getSearchTextColor(), getButtonTypeface());

        // The spacer between the bars is shown only when both bars are visible after the
        // updateButton calls.
        final boolean bothBarsVisible = backBar.getVisibility() == View.VISIBLE && searchBar.getVisibility() == View.VISIBLE;
        spacer.setVisibility(bothBarsVisible ? View.VISIBLE : View.GONE);
    }

    protected void onShown() {
        // override for overriders
    }

    /**
     * Subclass constructors can call this, as SearchScreen does, because the base constructor
     * stores the context before they run.
     */
    protected final View wrapCentered(final TextView label) {
        final Context context = getContext();

        final RelativeLayout container = new RelativeLayout(context);
        container.setBackgroundColor(0xff79cac4);

        final LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        ViewStyles.styleTitle(label);
        wrapper.addView(label);
        container.addView(wrapper);

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wrapper.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return container;
    }

    /**
     * updateBars runs only through here and createBottomBar, so overriders should call super to
     * keep the bars current.
     */
    protected void refresh() {
        // override for overriders
        updateBars();
    }

    protected String getBackIcon() {
        return "back.png";
    }

    protected String getBackLabel() {
        return Localization.getText("back");
    }

    protected int getBackTextColor() {
        return Color.WHITE;
    }

    protected final Typeface getTitleTypeface() {
        return Typeface.DEFAULT;
    }

    protected boolean isHomeButtonVisible() {
        return true;
    }

    protected boolean isSearchButtonVisible() {
        return true;
    }

    /**
     * When search is disabled, both icon and label are null; handleEvent checks isSearchEnabled
     * before comparing.
     */
    protected String getSearchIcon() {
        return isSearchEnabled() ? "search.png" : null;
    }

    protected String getSearchLabel() {
        return isSearchEnabled() ? Localization.getText("search") : null;
    }

    protected boolean isSearchEnabled() {
        return true;
    }

    protected final Typeface getButtonTypeface() {
        return Typeface.DEFAULT;
    }

    protected Context getContext() {
        return this.context;
    }

    protected int getSearchTextColor() {
        return Color.WHITE;
    }

    protected final String getAppTitle() {
        return Localization.getText("app_title");
    }

    protected final int getTitleGravity() {
        return Gravity.CENTER;
    }

    /**
     * createContent is called three times here, so subclasses must return the same View each time.
     * Otherwise the height and weight land on a view that is not in the tree.
     */
    public final View getRootView() {
        if (this.container != null) {
            return this.container;
        }

        this.container = new LinearLayout(this.context);
        this.container.setOrientation(LinearLayout.VERTICAL);

        this.container.addView(createTitleBar());

        ViewStyles.addSeparator(this.container, Color.BLACK);

        this.container.addView(createContent());
        ((LinearLayout.LayoutParams) createContent().getLayoutParams()).height = 0;
        ((LinearLayout.LayoutParams) createContent().getLayoutParams()).weight = 1;

        ViewStyles.addSeparator(this.container, Color.BLACK);

        this.container.addView(createBottomBar());

        return this.container;
    }

    /**
     * onBeforeHide runs before the visibility changes; the root is never null here, since
     * getRootView builds it.
     */
    public final void hide() {
        onBeforeHide();
        final View view = getRootView();
        if (view == null) {
            return;
        }
        // Errors while hiding are logged and do not stop the delayed onHidden call.
        try {
            view.setVisibility(View.INVISIBLE);
            view.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.logException(log, "hide failed", e);
        }
        view.postDelayed(new Runnable() {
            public void run() {
                onHidden();
            }
        }, 99);
    }

    /**
     * Delegates to the shared stack; returns false when fewer than two screens are stacked, and
     * then nothing changes.
     */
    public boolean goBack() {
        return ScreenStack.getInstance().popScreen();
    }

    protected abstract View createContent();

    protected void onBeforeHide() {
        // override in overriders
    }

    protected void onHidden() {
        // override in overriders
    }
}
