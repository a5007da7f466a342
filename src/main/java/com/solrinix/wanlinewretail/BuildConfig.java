package com.solrinix.wanlinewretail;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solrinix.wanlinewretail";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20260904;
  public static final String VERSION_NAME = "A1.2.2";
}
