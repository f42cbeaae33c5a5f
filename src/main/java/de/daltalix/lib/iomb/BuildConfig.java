package de.daltalix.lib.iomb;

@SuppressWarnings("ALL")
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "de.daltalix.lib.iomb";

  public static final boolean DEBUG = false;

  public static final String VERSION_NAME = "1.0.1";

  public static final int VERSION_CODE = 933;

  public static final String GIT_HASH = "07159f50";

  public static final int GIT_COUNT = 933;

  public static final String OEWA_EVENT_API_URL = "https://at.counter.example/tx.io";

  public static final String OEWA_CONFIG_FILE_URL = "https://config-at.counter.example/appcfg.php";

  public static final String SZM_EVENT_API_URL = "https://de.audience.example/tx.io";

  public static final String SZM_CONFIG_FILE_URL = "https://config.audience.example/appcfg.php";

  public static final String ACSAM_CONFIG_FILE_URL = "";

  public static final String DEBUG_CONFIG_EXPIRY_RESPONSE_CODE = "";

  public static final Boolean DEBUG_CONFIG_ENABLED = false;

  public static final Boolean DRY_RUN = DEBUG_CONFIG_ENABLED;

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "prod";
}
