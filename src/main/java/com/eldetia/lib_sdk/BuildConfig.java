package com.eldetia.lib_sdk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.eldetia.lib_sdk";
  public static final String BUILD_TYPE = "debug";
}
