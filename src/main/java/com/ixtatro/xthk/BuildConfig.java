package com.ixtatro.xthk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixtatro.xthk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gf";
  public static final int VERSION_CODE = 93060;
  public static final String VERSION_NAME = "9.30.6";
}
