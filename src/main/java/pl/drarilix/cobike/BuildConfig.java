package pl.drarilix.cobike;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pl.drarilix.cobike";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.4.02";
  public static final int VERSION_CODE = 66;
}
