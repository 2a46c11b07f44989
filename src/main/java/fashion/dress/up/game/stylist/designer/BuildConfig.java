package fashion.dress.up.game.stylist.designer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fashion.dress.up.game.stylist.designer";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2901;
  public static final String VERSION_NAME = "2.901";
}
