package ru.zaltario.BonVoyage;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ru.zaltario.BonVoyage";
  public static final String BUILD_TYPE = "release";
  public static final String PROJECT_NAME = "android-main";
  public static final int VERSION_CODE = 176;
  public static final String VERSION_NAME = "1.7.26";
  public static final boolean DISABLE_CRASHLYTICS = false;
}
