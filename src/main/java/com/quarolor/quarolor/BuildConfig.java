package com.quarolor.quarolor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quarolor.os";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "web";
  public static final int VERSION_CODE = 38091;
  public static final String VERSION_NAME = "3.3.2";
  public static final String type = "";
}
