package hu.calneno.almadiapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "hu.example.guideapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 210629;
  public static final String VERSION_NAME = "1.0.210629";
}
