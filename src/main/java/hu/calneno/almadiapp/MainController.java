/*
 * Drives the main activity. It builds every screen once and stacks their views in one frame, then
 * switches between them by pushing onto ScreenStack when ListenerRegistry messages arrive.
 * MainActivity forwards its lifecycle calls here. start() must run before messages are handled,
 * because the screen fields are only set in buildLayout(). pause() and resume() arm and disarm a
 * delayed task that finishes the activity once enough time has passed since the last resume.
 */
package hu.calneno.almadiapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.util.AppInfo;
import app.util.BitmapUtils;
import app.util.DisplayUtils;
import app.util.ListenerRegistry;
import app.util.Logger;
import app.util.StringUtils;

import hu.calneno.almadiapp.ads.AdBannerManager;
import hu.calneno.almadiapp.content.PageNavigator;
import hu.calneno.almadiapp.content.ScreenStack;
import hu.calneno.almadiapp.content.SearchScreen;
import hu.calneno.almadiapp.map.MapPanel;
import hu.calneno.almadiapp.map.PoiMapView;
import hu.calneno.almadiapp.model.MenuBadges;
import hu.calneno.almadiapp.net.CheckOutHandler;
import hu.calneno.almadiapp.net.LogEventHandler;

import java.util.Map;

public final class MainController {
    /**
     * 10 × 60 × 1000 = 600,000 ms. It serves both as the delay of the posted idle task and as the
     * threshold that task checks against lastActiveTime.
     */
    private static final long IDLE_TIMEOUT_MS = 10 * 60 * 1000L;
    private static final Logger.ClassLogger logger = Logger.createLogger(MainController.class, 1116295352);
    /**
     * Each message id is drawn from ListenerRegistry.nextId() in declaration order when the class
     * loads; the listener compares the incoming msg against these values.
     */
    public static final int MSG_OPEN_CONTENT = ListenerRegistry.getInstance().nextId();
    public static final int MSG_OPEN_MAP = ListenerRegistry.getInstance().nextId();
    public static final int MSG_OPEN_ROUTE = ListenerRegistry.getInstance().nextId();
    public static final int MSG_OPEN_LIST = ListenerRegistry.getInstance().nextId();
    public static final int MSG_SEARCH = ListenerRegistry.getInstance().nextId();
    public static final int MSG_OPEN_HOME = ListenerRegistry.getInstance().nextId();
    public static final int MSG_SEND_MAIL = ListenerRegistry.getInstance().nextId();
    public static final int MSG_CALL = ListenerRegistry.getInstance().nextId();
    public static final int MSG_OPEN_PAGE_LIST = ListenerRegistry.getInstance().nextId();
    //region Properties
    private PoiMapView mapView;
    private MapPanel routeView;
    private SearchScreen listScreen;
    private MainMenuScreen navigation;
    private PageNavigator contentScreen;
    //endregion

    private final Handler handler = new Handler();
    // Closes the activity once it has stayed in the background longer than the idle timeout
    private final Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Once destroy() has set stopped, a task still in the queue does nothing.
            if (stopped) return;
            // Example: resumed at minute 0 and paused at minute 5, the task runs at minute 15.
            // Since 15 − 0 > 10, the activity finishes. The time counts from the last resume, not
            // from the pause.
            if (System.currentTimeMillis() - lastActiveTime > IDLE_TIMEOUT_MS) {
                try {
                    // Any Throwable from finish() is swallowed, so it cannot propagate out of the
                    // handler callback.
                    activity.finish();
                } catch (Throwable ignored) {}
            }
        }
    };
    /**
     * Wall-clock time of the most recent resume(); it is set nowhere else.
     */
    private long lastActiveTime;
    private boolean stopped = false;
    private final Activity activity;
    /**
     * The listener is registered as the controller is created. Its handlers use screen fields that
     * stay null until start() has run buildLayout().
     */
    protected MainController(Activity activity) {
        this.activity = activity;
        ListenerRegistry.getInstance().register(createMessageListener());
    }

    private void openSearch(Map<String, Object> params) {
		// A null or empty map, or a missing or empty search term, makes this return without
		// effect.
		if (params == null || params.isEmpty()) return;
		String searchTerm = (String) params.get(ParamKeys.KEY_SEARCH_TERM);

		if (StringUtils.isEmpty(searchTerm)) return;

		searchTerm = StringUtils.decodeUrl(searchTerm);

		// The caller's map is emptied and reused, so listScreen.search receives it holding only
		// KEY_TITLE, set to the decoded term.
		params.clear();
        params.put(ParamKeys.KEY_TITLE, searchTerm);
		listScreen.search(searchTerm, params);
    }

    private void sendMail(Map<String, Object> params) {
        // The addressee is always put into the mailto URI. Subject and body become extras only
        // when present. The log event records the addressee as received, before decoding.
        String addressee = (String) params.get(ParamKeys.KEY_EMAIL);
        String subject = (String) params.get(ParamKeys.KEY_SUBJECT);
        String body = (String) params.get(ParamKeys.KEY_BODY);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", StringUtils.decodeUrl(addressee), null));

		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, StringUtils.decodeUrl(subject));
		}
		if (body != null) {
			intent.putExtra(Intent.EXTRA_TEXT, StringUtils.decodeUrl(body));
		}
		AppInfo.startActivity(intent);
		new LogEventHandler().logEvent("send_mail", addressee);
    }

    private void openHome() {
		ScreenStack.getInstance().push(navigation);
	}
    private void openPageList(Map<String, Object> params) {
        // The list is loaded into contentScreen before the screen is pushed onto the stack.
        contentScreen.showList(params);
        ScreenStack.getInstance().push(contentScreen);
    }

    protected static void startMainActivity(Activity currentActivity) {
        currentActivity.startActivity(new Intent(currentActivity, MainActivity.class));
    }

    /**
     * Cancelling first keeps at most one idle task queued, so repeated pauses restart the
     * countdown instead of stacking tasks.
     */
    private void resetIdleTimer() {
        cancelIdleTimer();
        handler.postDelayed(idleTimeoutTask, IDLE_TIMEOUT_MS);
    }

    private void cancelIdleTimer() {
        handler.removeCallbacks(idleTimeoutTask);
    }

    private ListenerRegistry.Listener createMessageListener() {
		return new ListenerRegistry.Listener() {
			@SuppressWarnings("unchecked") @Override
			public void onEvent(int msg, Object data) {
				// Every message's data is cast to a parameter map. MSG_OPEN_HOME ignores it, and
				// an id not listed below is dropped silently.
				Map<String, Object> params = (Map<String, Object>) data;
				if (msg == MSG_OPEN_CONTENT) {
					openContent(params);
				} else if (msg == MSG_OPEN_MAP) {
					openMap(params);
				} else if (msg == MSG_OPEN_ROUTE) {
					openRoute(params);
				} else if (msg == MSG_OPEN_LIST) {
					openList(params);
				} else if (msg == MSG_SEARCH) {
					openSearch(params);
				} else if (msg == MSG_OPEN_PAGE_LIST) {
                    openPageList(params);
				} else if (msg == MSG_OPEN_HOME) {
					openHome();
				} else if (msg == MSG_SEND_MAIL) {
					sendMail(params);
				} else if (msg == MSG_CALL) {
					dial(params);
				}
			}
		};
	}

    /**
     * Creates every screen up front and hides all of them except navigation. Children added later
     * draw above earlier ones, so navigation, added last among the screens, covers the others.
     * PageNavigator receives navigation, and navigation uses it as its listener.
     */
    private void buildLayout() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(Color.WHITE);
        //region Controllers
        // Map
		mapView = new PoiMapView(activity);
		mapView.tryInitialize();
		mapView.hide();

		// Route
        routeView = new MapPanel(activity);
        routeView.initialize();
		routeView.hide();

		// List
		listScreen = new SearchScreen(activity);
		listScreen.onClose();
		listScreen.hide();

		// Navigation
        navigation = new MainMenuScreen(activity);
        contentScreen = new PageNavigator(activity, navigation);
        navigation.setListener(contentScreen);
		contentScreen.hide();
		//endregion

		//region Layout
        content.addView(mapView.getRootView());
        content.addView(routeView.getRootView());
        content.addView(listScreen.getRootView());
        content.addView(contentScreen.getRootView());
        content.addView(navigation.getRootView());
        MessageOverlay.getInstance().attachTo(content);
        RatingWidget.getInstance().attachTo(content);
        // The layout params can only be cast after addView, when content holds
        // LinearLayout.LayoutParams. A height of 0 with weight 1 makes it fill whatever height the
        // other children of root leave.
        root.addView(content);
        ((LinearLayout.LayoutParams) content.getLayoutParams()).height = 0;
        ((LinearLayout.LayoutParams) content.getLayoutParams()).weight = 1;
        // The ad unit id is the one SplashScreen stored from the check-in response, or null if
        // none was ever saved.
        String adUnitId = AppSettings.getInstance().getAdmobUnitId();
        AdBannerManager.getInstance().attachAdTo(root, adUnitId);
        activity.setContentView(root);
        //endregion
    }

    private void openContent(Map<String, Object> params) {
        contentScreen.loadContent(params);
        ScreenStack.getInstance().push(contentScreen);
    }

	private void openMap(Map<String, Object> params) {
		// When the map is not ready, a localized error dialog is shown and the screen stack stays
		// unchanged; openRoute follows the same pattern for routeView.
		if (mapView.isReady()) {
			mapView.bindParams(params);
			ScreenStack.getInstance().push(mapView);
		} else {
			String title = Localization.getText("error");
			String message = Localization.getText("unable_to_open_map");
            String ok = Localization.getText("ok");

            MessageOverlay.getInstance().showMessage(title, message, null, ok, true, null);
		}
	}

	private void openList(Map<String, Object> params) {
		listScreen.open(params);
		ScreenStack.getInstance().push(listScreen);
	}

    private void openRoute(Map<String, Object> params) {
		if (routeView.isReady()) {
			routeView.showPlace(params);
			ScreenStack.getInstance().push(routeView);
		} else {
			MessageOverlay.getInstance().showMessage(
					Localization.getText("error"),
					Localization.getText("unable_to_open_map"),
					null,
					Localization.getText("ok"),
					true,
					null);
		}
	}

    private void dial(Map<String, Object> params) {
        String number = (String) params.get(ParamKeys.KEY_NUMBER);
        String text = "tel:" + number;
        // ACTION_DIAL opens the dialer with the number filled in without placing a call, and the
        // number is then logged as a phone_call event.
        AppInfo.openLink(AppInfo.getCurrentActivity(), Intent.ACTION_DIAL, text);
        new LogEventHandler().logEvent("phone_call", number);
    }

    /**
     * Asks, in order, the message overlay, the rating widget, the current screen and the screen
     * stack whether they consume the back press. The first one returning true stops the chain, and
     * false lets MainActivity fall back to default back handling.
     */
    protected boolean shouldBlockBack() {
		// Forwarding event for MessageOverlay
		if (MessageOverlay.getInstance().handleBackPress()) {
			return true;
		}

		// Forwarding event for RatingWidget
		if (RatingWidget.getInstance().dismiss()) {
			return true;
		}

		// Forwarding event for Screen
		if (ScreenStack.getInstance().getCurrent().goBack()) {
			return true;
		}

		// Closing active screen
		if (ScreenStack.getInstance().popScreen()) {
			return true;
		}

		return false;
	}

    /**
     * The order matters: buildLayout creates the screens, hideAll hides whatever the stack holds,
     * and pushing navigation makes the menu the first visible screen.
     */
    protected void start() {
        AppInfo.setCurrentActivity(activity);
        buildLayout();
		ScreenStack.getInstance().hideAll();
        ScreenStack.getInstance().push(navigation);
    }

    protected void destroy() {
        // Setting stopped first turns any queued idle task into a no-op. The remaining calls
        // release the map, the bitmap cache, every registry listener, the badges and the ad view,
        // and send the check-out.
        stopped = true;
        mapView.destroyMap();
        BitmapUtils.clearCache();
        ListenerRegistry.getInstance().clear();
        MenuBadges.getInstance().clearBadges();
		AdBannerManager.getInstance().releaseAdView();
        new CheckOutHandler().sendCheckOut();
        cancelIdleTimer();
    }

	protected void lowMemory() {
        mapView.onLowMemory();
        BitmapUtils.clearCache();
    }

    protected void pause() {
        mapView.pauseMap();
		routeView.pause();
		DisplayUtils.hideKeyboard(activity);
        // Each pause arms the idle countdown anew.
        resetIdleTimer();
    }

	protected void resume() {
        // Recording the time and cancelling the queued task together restart the idle measurement
        // every time the activity returns to the foreground.
        lastActiveTime = System.currentTimeMillis();
        cancelIdleTimer();
		AppInfo.setCurrentActivity(activity);

        // The menu reloads on every resume, not only on the first one.
        navigation.reload();

		mapView.resumeMap();
		routeView.resume();
		DisplayUtils.hideKeyboard(activity);
    }

	protected void saveState(Bundle outState) {
        // Only the map's state goes into the saved bundle; the other screens save nothing here.
        mapView.saveMapState(outState);
    }
}
