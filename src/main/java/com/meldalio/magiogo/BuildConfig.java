/**
 * Build constants of the dev build of the phone app (written by hand: there is no Android Gradle build here).
 */
package com.meldalio.magiogo;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.meldalio.magiogo";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "magio";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean isDev = true;
  public static final boolean isDigi = false;
}
