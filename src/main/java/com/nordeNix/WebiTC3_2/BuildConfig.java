package com.nordeNix.WebiTC3_2;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.nordeNix.WebiTC3_2";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 900;
  public static final String VERSION_NAME = "8.00 ";
}
