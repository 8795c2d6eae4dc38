package com.nd.union.gamesdk.impl;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.nd.union.gamesdk.impl";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION = "3.6.5.26090801.26090801";
  public static final String PLATFORM_NAME = "ndsdk";
  public static final int CHANNEL_PLATFORM = 1090;
}
