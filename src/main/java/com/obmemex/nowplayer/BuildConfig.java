package com.obmemex.nowplayer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obmemex.nowplayer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod_nowtv";
  public static final int VERSION_CODE = 8372;
  public static final String VERSION_NAME = "8.37.2";
  public static final String GitHash = "faea8a11d";
  public static final boolean WTTEST = false;
  public static final boolean FALog = true;
  public static final boolean NMAFDebug = false;
  public static final boolean Testbench = false;
  public static final boolean SHOW_AL_ICON = false;
}
