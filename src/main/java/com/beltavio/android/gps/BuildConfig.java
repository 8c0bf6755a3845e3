package com.beltavio.android.gps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beltavio.android.gps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 275;
  public static final String VERSION_NAME = "3.8.0";
  public static final String BUNDLE_VERSION = "1.1.7";
  public static final String GIT_HASH = "d517f4fdf";
  public static final String REACT_VERSION = "0.61.1";
  public static final long BUILD_DATE = 1572365607269L;
}
