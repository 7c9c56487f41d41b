/*
 * Compile-time build constants: a release build with debug off, version code 131 and version name
 * 1.3.1.
 */
package com.evvinex.hanon;

public final class AppConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.evvinex.hanon";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 131;
  public static final String versionName = "1.3.1";
}
