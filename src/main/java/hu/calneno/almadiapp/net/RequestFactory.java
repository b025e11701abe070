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

  private String getBaseOs() {
    try {
      return android.os.Build.VERSION.BASE_OS;
    } catch (Throwable ex) {
      return "unknown";
    }
  }

  private String getHardwareId() {
    return AppInfo.getAndroidId();
  }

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

  private String buildHwSwIdentity() {
    String version = AppInfo.getVersionName() + " release";
    String buildNumber = Integer.toString(AppInfo.getVersionCode());
    String buildType = "release";
    String certificateFingerPrint = AppInfo.getSignatureSha1();
    String platform = "Android";
    String osVersion = android.os.Build.VERSION.RELEASE;
    String apiLevel = Integer.toString(android.os.Build.VERSION.SDK_INT);
    String device = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "hw_sw_identity.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "<HwSwIdentity>", "");
    xml = StringUtils.replace(xml, "</HwSwIdentity>", "");
    xml = StringUtils.replace(xml, "${AppVersion}", version);
    xml = StringUtils.replace(xml, "${BuildNumber}", buildNumber);
    xml = StringUtils.replace(xml, "${BuildType}", buildType);
    xml = StringUtils.replace(xml, "${CertificateFingerPrint}", certificateFingerPrint);
    xml = StringUtils.replace(xml, "${Platform}", platform);
    xml = StringUtils.replace(xml, "${OSVersion}", osVersion);
    xml = StringUtils.replace(xml, "${APILevel}", apiLevel);
    xml = StringUtils.replace(xml, "${Device}", device);
    xml = StringUtils.replace(xml, "${HardwareId}", getHardwareId());
    return xml;
  }

  public static final RequestFactory getInstance() {
    return INSTANCE;
  }

  protected byte[] buildCheckInRequest() {
    String pushToken = PushTokenManager.getInstance().getToken();
    if (pushToken == null) {
      pushToken = "";
    }
    String supportedActions = AppSettings.getInstance().getSupportedActions();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "check_in_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${HwSwIdentity}", buildHwSwIdentity());
    xml = StringUtils.replace(xml, "${PushToken}", escapeXml(pushToken));
    xml = StringUtils.replace(xml, "${SupportedActions}", supportedActions);
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildCheckOutRequest() {
    String clientId = getHardwareId();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "check_out_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildLoadFileRequest(String file) {
    String clientId = getHardwareId();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "load_file_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    xml = StringUtils.replace(xml, "${File}", escapeXml(file));
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildLoadMainMenuRequest() {
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "load_main_menu_request.xml");
    xml = StringUtils.normalize(xml);
    String clientId = getHardwareId();
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    String pushToken = PushTokenManager.getInstance().getToken();
    if (pushToken == null) {
      pushToken = "";
    }
    xml = StringUtils.replace(xml, "${PushToken}", escapeXml(pushToken));
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildLogEventRequest(String actionName, String config) {
    if (config == null) {
      config = "";
    }
    String clientId = getHardwareId();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "log_event_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    xml = StringUtils.replace(xml, "${Action}", escapeXml(actionName));
    xml = StringUtils.replace(xml, "${Params}", config);
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildOnMenuItemOpenedRequest(String pageId) {
    String clientId = getHardwareId();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "on_menu_item_opened_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    xml = StringUtils.replace(xml, "${ItemId}", escapeXml(pageId));
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildGetPointsOfInterestRequest(String pageIds, String category) {
    String clientId = getHardwareId();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "get_points_of_interest_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    xml = StringUtils.replace(xml, "${PageIds}", escapeXml(pageIds));
    xml = StringUtils.replace(xml, "${Category}", escapeXml(category));
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildRateRequest(String page, String rate) {
    String clientId = getHardwareId();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "rate_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    xml = StringUtils.replace(xml, "${page}", escapeXml(page));
    xml = StringUtils.replace(xml, "${rate}", escapeXml(rate));
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildSearchRequest(String text) {
    String clientId = getHardwareId();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "search_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    xml = StringUtils.replace(xml, "${SearchTerm}", escapeXml(text));
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildSearchViewBannerRequest() {
    String clientId = getHardwareId();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "search_view_banner_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildUpdatePushTokenRequest(String pushToken) {
    String clientId = getHardwareId();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "update_push_token_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    xml = StringUtils.replace(xml, "${PushToken}", escapeXml(pushToken));
    return StringUtils.toBytes(xml);
  }

  protected byte[] buildUpdateSupportedActionsRequest(String supportedActions) {
    String clientId = getHardwareId();
    String xml = HttpClient.loadCached(AppInfo.getAppContext(), "update_supported_actions_request.xml");
    xml = StringUtils.normalize(xml);
    xml = StringUtils.replace(xml, "${ClientId}", clientId);
    xml = StringUtils.replace(xml, "${SupportedActions}", supportedActions);
    return StringUtils.toBytes(xml);
  }

}
