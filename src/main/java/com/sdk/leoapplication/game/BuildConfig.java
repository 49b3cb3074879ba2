package com.sdk.leoapplication.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jdjx.xiaotungame";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "剑动九霄_tt";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
}
