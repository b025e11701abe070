/*
 * Keeps the set of action names the app accepts and stores it in AppSettings as a comma-separated
 * string. load must run first: it reads the stored list, seeding it with every known name when
 * empty, and keeps only known names. It then forces every action except the two map views on and
 * writes the result back. The two map-view actions are switched by their setters, which persist
 * the new list and, from the second such call on, also pass it to UpdateSupportedActionsHandler.
 * ActionDispatcher reads the result through isSupported.
 */
package hu.calneno.almadiapp.action;

import app.util.Logger;
import app.util.StringUtils;

import hu.calneno.almadiapp.AppSettings;
import hu.calneno.almadiapp.net.UpdateSupportedActionsHandler;

import java.util.HashMap;
import java.util.Map;

public final class SupportedActions {

    public static final String ACTION_LOAD_FILE = "load_file";
    public static final String ACTION_OPEN_MAP_VIEW = "open_map_view";
    public static final String ACTION_OPEN_STREET_MAP = "open_street_map";
    public static final String ACTION_OPEN_SEARCH_VIEW = "open_search_view";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_SEND_MAIL = "send_mail";
    public static final String ACTION_PHONE_CALL = "phone_call";
    public static final String ACTION_OPEN_INTERNAL_LINK  = "open_internal_link";
    public static final String ACTION_OPEN_EXTERNAL_LINK = "open_external_link";
    public static final String ACTION_RATE = "rate";
    public static final String ACTION_SHOW_TEXT_POPUP = "show_text_popup";
    public static final String ACTION_OPEN_PLAY_STORE = "open_play_store";
    /**
     * Used both to join and to split the stored list, so an action name must never contain a
     * comma.
     */
    public static final char SEPARATOR = ',';
    private static final Logger.ClassLogger LOG = Logger.createLogger(SupportedActions.class, 74368024);
    /**
     * The twelve names accepted from storage. Any stored name not listed here is dropped by load.
     */
    private static final String[] ACTIONS = new String[]{
            ACTION_LOAD_FILE,
            ACTION_OPEN_MAP_VIEW,
            ACTION_OPEN_STREET_MAP,
            ACTION_OPEN_SEARCH_VIEW,
            ACTION_SEARCH,
            ACTION_SEND_MAIL,
            ACTION_PHONE_CALL,
            ACTION_OPEN_INTERNAL_LINK,
            ACTION_OPEN_EXTERNAL_LINK,
            ACTION_RATE,
            ACTION_SHOW_TEXT_POPUP,
            ACTION_OPEN_PLAY_STORE,
    };
    private static final SupportedActions INSTANCE = new SupportedActions();
    /**
     * Maps each accepted name to whether it is enabled. A name absent from the map counts as
     * disabled.
     */
    private final Map<String, Boolean> supportedActions = new HashMap<>();

    private int initCount = 0; // the first update is only stored locally

    private SupportedActions() {
    }

    /**
     * Builds the seed list of every known name, "load_file,open_map_view,...,open_play_store",
     * removing the trailing comma the loop leaves.
     */
    private String allActionsCsv() {
        final StringBuffer sb = new StringBuffer();
        for (final String action : ACTIONS) {
            sb.append(action);
            sb.append(SEPARATOR);
        }
        if (sb.charAt(sb.length() - 1) == SEPARATOR) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    public static final SupportedActions getInstance() {
        return INSTANCE;
    }

    /**
     * Lists only names mapped to true, so a map view switched off by its setter is left out. The
     * order follows HashMap iteration and is not fixed.
     */
    private String enabledActionsCsv() {
        final StringBuffer sb = new StringBuffer();
        for (final String action : supportedActions.keySet()) {
            if (supportedActions.get(action)) {
                sb.append(action);
                sb.append(SEPARATOR);
            }
        }
        if (sb.charAt(sb.length() - 1) == SEPARATOR) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    private boolean isKnownAction(final String action) {
        for (final String candidate : ACTIONS) {
            if (StringUtils.equalsNullSafe(candidate, action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by both map setters after they change the map, and rewrites the stored string on
     * every call. The post-increment means the first call sees 0 and skips the report. For
     * example, setGoogleMapSupported followed by setOpenStreetMapSupported stores twice but
     * reports only once, on the second call.
     */
    private void persistAndReport(final String dbg) {
        final String str = enabledActionsCsv();
        AppSettings.getInstance().setSupportedActions(str);
        if (initCount++ > 0) {
            new UpdateSupportedActionsHandler(new UpdateSupportedActionsHandler.UpdateSupportedActionsListener() {

                @Override
                public void onError(String error, String errorData) {
                    Logger.logError(LOG, "onFailed: " + error + " errorData: " + errorData);
                }

                @Override
                public void onSupportedActionsUpdated() {
                }
            }).updateSupportedActions(str);
        }
    }

    public void load() {
        String actions = AppSettings.getInstance().getSupportedActions();
        // On a first run nothing is stored, so all twelve names, map views included, are seeded
        // and enabled.
        if (StringUtils.isEmpty(actions)) {
            actions = allActionsCsv();
            AppSettings.getInstance().setSupportedActions(actions);
        }
        // Unknown or stale names from storage are skipped rather than added as keys.
        for (final String action : StringUtils.split(actions, "" + SEPARATOR, true)) {
            if (isKnownAction(action)) {
                supportedActions.put(action, true);
            }
        }

        // These ten are enabled whatever storage said. Only the two map-view entries keep their
        // stored value, and they are the only ones the setters change.
        supportedActions.put(ACTION_LOAD_FILE, true);
        supportedActions.put(ACTION_OPEN_SEARCH_VIEW, true);
        supportedActions.put(ACTION_SEARCH, true);
        supportedActions.put(ACTION_SEND_MAIL, true);
        supportedActions.put(ACTION_PHONE_CALL, true);
        supportedActions.put(ACTION_OPEN_INTERNAL_LINK, true);
        supportedActions.put(ACTION_OPEN_EXTERNAL_LINK, true);
        supportedActions.put(ACTION_RATE, true);
        supportedActions.put(ACTION_SHOW_TEXT_POPUP, true);
        supportedActions.put(ACTION_OPEN_PLAY_STORE, true);

        // Writes back the cleaned list so unknown names do not stay in AppSettings.
        actions = enabledActionsCsv();
        AppSettings.getInstance().setSupportedActions(actions);
    }

    /**
     * The containsKey check avoids unboxing null for unknown names or for calls made before load;
     * such names return false.
     */
    public boolean isSupported(final String action) {
        if (!supportedActions.containsKey(action)) {
            return false;
        }
        return supportedActions.get(action);
    }

    public void setGoogleMapSupported(final boolean value) {
        supportedActions.put(ACTION_OPEN_MAP_VIEW, value);
        persistAndReport("setGoogleMapSupported");
    }

    public void setOpenStreetMapSupported(final boolean value) {
        supportedActions.put(ACTION_OPEN_STREET_MAP, value);
        persistAndReport("setOpenStreetMapSupported");
    }

}
