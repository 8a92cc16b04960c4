package com.talnemex.couch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talnemex.couch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "apiAllAppSmartphoneProd";
  public static final int VERSION_CODE = 20566;
  public static final String VERSION_NAME = "@string/app_core_version";
  public static final String FLAVOR_api = "apiAll";
  public static final String FLAVOR_client = "smartphone";
  public static final String FLAVOR_environment = "prod";
  public static final String FLAVOR_type = "app";
}
