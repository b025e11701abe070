/*
 * Builds the XML request bodies sent to the server. Each builder loads a template from the app
 * assets, runs it through UTF-8 decoding and StringUtils.decodeUrl, replaces ${...} placeholders
 * and returns the UTF-8 bytes. Values from callers go through escapeXml. Prebuilt fragments such
 * as the identity block, supported actions and event params are inserted unescaped, so they must
 * already be well-formed XML text.
 */
package hu.calneno.almadiapp.net;

import app.util.AppInfo;
import app.util.HttpClient;
import app.util.Logger;
import app.util.StringUtils;
import hu.calneno.almadiapp.AppSettings;
import hu.calneno.almadiapp.PushTokenManager;

public final class RequestFactory {

  private static final Logger.ClassLogger LOG = Logger.createLogger(RequestFactory.class, 1112804576);

  private static final RequestFactory INSTANCE = new RequestFactory();

  private RequestFactory() {
  }

  /**
   * Build.VERSION.BASE_OS exists only from API level 23; on older platforms the field access
   * throws an Error, which is why Throwable is caught.
   */
  private String getBaseOs() {
    try {
      return android.os.Build.VERSION.BASE_OS;
    } catch (Throwable ex) {
      return "unknown";
    }
  }

  /**
   * The Android id serves as ClientId in every request and as HardwareId in the identity block.
   */
  private String getHardwareId() {
    return AppInfo.getAndroidId();
  }

  /**
   * Replaces the five XML-reserved characters with entities and keeps the rest, so "a<b&c" becomes
   * "a&lt;b&amp;c". Null stays null.
   */
  private static String escapeXml(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Fills the identity template with version, build, signing, OS and device values. None of these
   * is escaped. For example, version name "2.1" gives AppVersion "2.1 release", and manufacturer
   * "X" with model "Y" gives Device "X Y".
   */
  private String buildHwSwIdentity() {
    String version = AppInfo.getVersionName() + " release";
    String buildNumber = Integer.toString(AppInfo.getVersionCode());
    String buildType = "release";
    String certificateFingerPrint = AppInfo.getSignatureSha1();
    String platform = "Android";
    String osVersion = android.os.Build.VERSION.RELEASE;
    String apiLevel = Integer.toString(android.os.Build.VERSION.SDK_INT);
    String device = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "hw_sw_identity.xml"));
    xml = StringUtils.decodeUrl(xml);
    // The outer HwSwIdentity tags are removed so that the fragment can be put inside the check-in
    // template's own ${HwSwIdentity} element.
    xml = StringUtils.replaceAll(xml, "<HwSwIdentity>", "");
    xml = StringUtils.replaceAll(xml, "</HwSwIdentity>", "");
    xml = StringUtils.replaceAll(xml, "${AppVersion}", version);
    xml = StringUtils.replaceAll(xml, "${BuildNumber}", buildNumber);
    xml = StringUtils.replaceAll(xml, "${BuildType}", buildType);
    xml = StringUtils.replaceAll(xml, "${CertificateFingerPrint}", certificateFingerPrint);
    xml = StringUtils.replaceAll(xml, "${Platform}", platform);
    xml = StringUtils.replaceAll(xml, "${OSVersion}", osVersion);
    xml = StringUtils.replaceAll(xml, "${APILevel}", apiLevel);
    xml = StringUtils.replaceAll(xml, "${Device}", device);
    xml = StringUtils.replaceAll(xml, "${HardwareId}", getHardwareId());
    return xml;
  }

  public static final RequestFactory getInstance() {
    return INSTANCE;
  }

  /**
   * A missing push token becomes an empty string, so the PushToken element is still present but
   * empty.
   */
  protected byte[] buildCheckInRequest() {
    String pushToken = PushTokenManager.getInstance().getToken();
    if (pushToken == null) {
      pushToken = "";
    }
    String supportedActions = AppSettings.getInstance().getSupportedActions();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "check_in_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    // The identity fragment and the supported actions are inserted raw; only the push token is
    // escaped.
    xml = StringUtils.replaceAll(xml, "${HwSwIdentity}", buildHwSwIdentity());
    xml = StringUtils.replaceAll(xml, "${PushToken}", escapeXml(pushToken));
    xml = StringUtils.replaceAll(xml, "${SupportedActions}", supportedActions);
    return StringUtils.toUtf8Bytes(xml);
  }

  /**
   * Only the client id varies; the template carries everything else.
   */
  protected byte[] buildCheckOutRequest() {
    String clientId = getHardwareId();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "check_out_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    return StringUtils.toUtf8Bytes(xml);
  }

  protected byte[] buildLoadFileRequest(String file) {
    String clientId = getHardwareId();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "load_file_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    // The file path is escaped, so a path containing & or < still yields well-formed XML.
    xml = StringUtils.replaceAll(xml, "${File}", escapeXml(file));
    return StringUtils.toUtf8Bytes(xml);
  }

  /**
   * This builder uses the same push token handling as check-in: null becomes an empty string
   * before escaping.
   */
  protected byte[] buildLoadMainMenuRequest() {
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "load_main_menu_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    String clientId = getHardwareId();
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    String pushToken = PushTokenManager.getInstance().getToken();
    if (pushToken == null) {
      pushToken = "";
    }
    xml = StringUtils.replaceAll(xml, "${PushToken}", escapeXml(pushToken));
    return StringUtils.toUtf8Bytes(xml);
  }

  /**
   * A null config becomes empty. actionName is escaped, but config goes into ${Params} unescaped.
   */
  protected byte[] buildLogEventRequest(String actionName, String config) {
    if (config == null) {
      config = "";
    }
    String clientId = getHardwareId();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "log_event_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    xml = StringUtils.replaceAll(xml, "${Action}", escapeXml(actionName));
    xml = StringUtils.replaceAll(xml, "${Params}", config);
    return StringUtils.toUtf8Bytes(xml);
  }

  protected byte[] buildOnMenuItemOpenedRequest(String itemId) {
    String clientId = getHardwareId();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "on_menu_item_opened_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    xml = StringUtils.replaceAll(xml, "${ItemId}", escapeXml(itemId));
    return StringUtils.toUtf8Bytes(xml);
  }

  /**
   * PointsOfInterestHandler already turns null arguments into empty strings, so both values here
   * are non-null on that path.
   */
  protected byte[] buildGetPointsOfInterestRequest(String pageIds, String category) {
    String clientId = getHardwareId();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "get_points_of_interest_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    xml = StringUtils.replaceAll(xml, "${PageIds}", escapeXml(pageIds));
    xml = StringUtils.replaceAll(xml, "${Category}", escapeXml(category));
    return StringUtils.toUtf8Bytes(xml);
  }

  /**
   * This template uses lower-case placeholder names ${page} and ${rate}, so the asset must spell
   * them exactly that way.
   */
  protected byte[] buildRateRequest(String page, String rate) {
    String clientId = getHardwareId();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "rate_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    xml = StringUtils.replaceAll(xml, "${page}", escapeXml(page));
    xml = StringUtils.replaceAll(xml, "${rate}", escapeXml(rate));
    return StringUtils.toUtf8Bytes(xml);
  }

  protected byte[] buildSearchRequest(String text) {
    String clientId = getHardwareId();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "search_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    xml = StringUtils.replaceAll(xml, "${SearchTerm}", escapeXml(text));
    return StringUtils.toUtf8Bytes(xml);
  }

  protected byte[] buildSearchViewBannerRequest() {
    String clientId = getHardwareId();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "search_view_banner_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    return StringUtils.toUtf8Bytes(xml);
  }

  /**
   * The token is escaped here, unlike the supported-actions value in the next builder.
   */
  protected byte[] buildUpdatePushTokenRequest(String pushToken) {
    String clientId = getHardwareId();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "update_push_token_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    xml = StringUtils.replaceAll(xml, "${PushToken}", escapeXml(pushToken));
    return StringUtils.toUtf8Bytes(xml);
  }

  /**
   * supportedActions is inserted unescaped, the same as in the check-in request.
   */
  protected byte[] buildUpdateSupportedActionsRequest(String supportedActions) {
    String clientId = getHardwareId();
    String xml = StringUtils.decodeUtf8(HttpClient.loadAsset(AppInfo.getAppContext(), "update_supported_actions_request.xml"));
    xml = StringUtils.decodeUrl(xml);
    xml = StringUtils.replaceAll(xml, "${ClientId}", clientId);
    xml = StringUtils.replaceAll(xml, "${SupportedActions}", supportedActions);
    return StringUtils.toUtf8Bytes(xml);
  }

}
