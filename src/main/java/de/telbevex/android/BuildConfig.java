package de.telbevex.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "de.telbevex.android.hochstift";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hochstift";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "3.5.2";
}
