package com.lanvezo.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.china.mobile.nmg.tv.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "update";
  public static final int VERSION_CODE = 111;
  public static final String VERSION_NAME = "1.1.1";
  // Fields from product flavor: update
  public static final String urlMode = "release";
}
