/*
 * Holds the string keys used in the parameter maps that pass between screens and through
 * ListenerRegistry messages, along with a few shared default values.
 */
package hu.calneno.almadiapp;

import app.util.StringUtils;

import java.util.Map;

public final class ParamKeys {
    public static final String KEY_BODY = "body";
    /**
     * MainController.dial reads the phone number under this key; sendMail reads KEY_EMAIL,
     * KEY_SUBJECT and KEY_BODY.
     */
    public static final String KEY_NUMBER = "number";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";

    public static final String KEY_COUNT = "count";
    public static final String KEY_SUM = "sum";

    public static final String KEY_RATE = "rate";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_BANNER = "banner";
    public static final String KEY_UPPER_BANNER = "UpperBanner";
    public static final String KEY_LOWER_BANNER = "LowerBanner";

    public static final double DEFAULT_LAT = 47.0297172;
    public static final double DEFAULT_LON = 18.0158352;
    public static final String KEY_GPS_LAT = "GpsLat";
    public static final String KEY_GPS_LON = "GpsLon";

	public static final float BASE_TEXT_SIZE = 14.5f;
    public static final int DEFAULT_MARGIN = 16;
    public static final String KEY_PREV_PAGE = "prev_page";
    public static final String KEY_PREV_PAGE_USE_CONTENT_MANAGER = "prev_page_use_content_manager";
    public static final boolean USE_CONTENT_MANAGER_DEFAULT = false;
    /**
     * Returns true only when the map's KEY_PREV_PAGE entry equals the literal
     * "prev_page_use_content_manager". The entry is cast to String, so a value of another type
     * throws ClassCastException.
     */
    public static boolean usesContentManager(Map<String, Object> curPageParams) {
        return StringUtils.equalsNullSafe((String) curPageParams.get(KEY_PREV_PAGE),
                KEY_PREV_PAGE_USE_CONTENT_MANAGER);
    }

    public static final String KEY_ITEMS = "items";
    public static final String KEY_TITLE = "title";
    /**
     * Map lookups are case sensitive, so "Title" and KEY_TITLE's "title" are separate entries that
     * never match each other.
     */
    public static final String KEY_TITLE_CAPS = "Title";
    public static final String KEY_TEXT = "text";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_BUTTON = "button";
    public static final String KEY_ICON = "icon";
    public static final String KEY_PAGE_ICON = "PageIcon";
    public static final String KEY_CATEGORY_ICON = "CategoryIcon";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_ACTION = "action";
    public static final String KEY_FILE = "file";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_PAGE = "page";

    public static final String KEY_LIST = "list";

    /**
     * Holds the same string as KEY_ACTION, so both constants address the same map entry.
     */
    public static final String KEY_ACTION_TYPE = "action";

    public static final String KEY_LAT = "lat";
    public static final String KEY_LON = "lon";
    public static final String KEY_ZOOM = "zoom";

    /**
     * Holds the same string as KEY_PAGE, so a page number and a page value stored under these keys
     * overwrite each other.
     */
    public static final String KEY_PAGE_NUMBER = "page";

    public static final String KEY_PAGE_IDS = "pageIds";

    public static final String KEY_CATEGORY = "category";

    public static final String KEY_URL = "url";
    /**
     * MainController reads this key on MSG_SEARCH, then clears the map and passes the decoded term
     * on under KEY_TITLE instead.
     */
    public static final String KEY_SEARCH_TERM = "search_term";

    public static final String KEY_EMAIL = "email";
    public static final String KEY_SUBJECT = "subject";

}
