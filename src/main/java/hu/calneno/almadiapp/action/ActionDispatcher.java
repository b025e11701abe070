/*
 * Routes a named action and its parameters to the code that carries it out. dispatch first asks
 * the SupportedActions singleton whether the action is enabled, and shows a localized error popup
 * if it is not. Otherwise it adds the title to the parameter map. It then either broadcasts a
 * MainController message through ListenerRegistry or handles the action itself by opening a URL, a
 * store page, a text popup or the rating widget. One shared instance is reached through
 * getInstance.
 */
package hu.calneno.almadiapp.action;

import app.util.AppInfo;
import app.util.ListenerRegistry;
import app.util.Logger;
import app.util.StringUtils;

import hu.calneno.almadiapp.Localization;
import hu.calneno.almadiapp.MainController;
import hu.calneno.almadiapp.MessageOverlay;
import hu.calneno.almadiapp.RatingWidget;

import java.util.Map;

public final class ActionDispatcher {

    private static final Logger.ClassLogger LOG = Logger.createLogger(ActionDispatcher.class, 156239807);
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    public static final ActionDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the store page for the app id found under the "package" parameter, using the
     * application context.
     */
    private void openPlayStore(final Map<String, String> params) {
        final String appId = params.get("package");
        AppInfo.openStore(AppInfo.getAppContext(), appId);
    }

    /**
     * The title read here is the one dispatch stored under "title" just before the call, so it
     * replaces any "title" the caller had put in the map. All three values are URL-decoded before
     * display.
     */
    private void showTextPopup(final Map<String, String> params) {
        final String title = StringUtils.decodeUrl(params.get("title"));
        final String text = StringUtils.decodeUrl(params.get("content"));
        final String buttonText = StringUtils.decodeUrl(params.get("button"));
        MessageOverlay.getInstance().showMessage(title, text, null, buttonText, false, null);
    }

    /**
     * Returns true when the action was handled and false when it is disabled or has no branch
     * below. The caller's map is modified, so it must accept put.
     */
    public boolean dispatch(final String action, final String title, final Map<String, String> params) {
        final SupportedActions supportedActions = SupportedActions.getInstance();
        if (!supportedActions.isSupported(action)) {
            // The ${action} placeholder in the localized template is replaced with the raw action
            // name, so the popup names exactly what was requested.
            final String msg = StringUtils.replaceAll(Localization.getText("unsupported_action"), "${action}", action);
            MessageOverlay.getInstance().showMessage(Localization.getText("error"), msg, null, Localization.getText("ok"), true, null);
            return false;
        }

        // Done before branching so every listener and local handler finds the dispatch title under
        // "title" in the same map, overwriting any value already there.
        params.put("title", title);
        if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_LOAD_FILE)) {
            ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_CONTENT, params);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_OPEN_MAP_VIEW)) {
            ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_MAP, params);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_OPEN_STREET_MAP)) {
            ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_ROUTE, params);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_OPEN_SEARCH_VIEW)) {
            ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_LIST, params);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_SEARCH)) {
            ListenerRegistry.getInstance().notifyListeners(MainController.MSG_SEARCH, params);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_SEND_MAIL)) {
            ListenerRegistry.getInstance().notifyListeners(MainController.MSG_SEND_MAIL, params);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_PHONE_CALL)) {
            ListenerRegistry.getInstance().notifyListeners(MainController.MSG_CALL, params);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_OPEN_INTERNAL_LINK)) {
            // Sent with the same message id as load_file, so listeners receive an identical
            // message for both actions and only the parameters differ.
            ListenerRegistry.getInstance().notifyListeners(MainController.MSG_OPEN_CONTENT, params);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_OPEN_EXTERNAL_LINK)) {
            // Handled here rather than through a listener. The target comes from the "url"
            // parameter.
            final String url = params.get("url");
            AppInfo.openUrl(AppInfo.getAppContext(), url);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_SHOW_TEXT_POPUP)) {
            showTextPopup(params);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_OPEN_PLAY_STORE)) {
            openPlayStore(params);
        } else if (StringUtils.equalsNullSafe(action, SupportedActions.ACTION_RATE)) {
            RatingWidget.getInstance().showRating(params);
        } else {
            // Reached only for an action that SupportedActions reports as enabled but that has no
            // branch here. Each of its twelve current names has a branch, so a name added to its
            // list needs a branch as well.
            Logger.logError(LOG, "Unhandled action: " + action);
            return false;
        }
        return true;
    }
}
