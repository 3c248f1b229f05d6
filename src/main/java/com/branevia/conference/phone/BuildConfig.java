package com.branevia.conference.phone;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.branevia.conference.phone";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.1.12";
  public static final int VERSION_CODE = 47;
}
