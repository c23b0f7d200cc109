/*
 * Compile-time constants for this build: its application id, build type, flavor, version code and
 * name, and channel, plus the identifiers and keys passed to third-party SDKs. Every field is
 * static final, so other code reads them directly without an instance. The String and primitive
 * values are inlined wherever they are used.
 */
package com.lormevio.sports.fitness;

public final class AppConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.js.jstry";
  public static final String buildType = "release";
  public static final String flavor = "js04";
  public static final int versionCode = 14;
  public static final String versionName = "2.3.0";
  public static final String channel = "1";
  /**
   * Holds the same value as applicationId, so changing the package means editing both fields.
   */
  public static final String packageName = "com.js.jstry";
  public static final String appId = "YOUR_APP_ID";
  public static final String appSecret = "YOUR_APP_SECRET";
  public static final String qqAppId = "YOUR_QQ_APP_ID";
  public static final String qqAppKey = "YOUR_QQ_APP_KEY";
  public static final String appName = "jstry";
  public static final String umengAppKey = "YOUR_UMENG_APP_KEY";
  public static final String pushAppId = "YOUR_PUSH_APP_ID";
  public static final String pushAppSecret = "YOUR_PUSH_APP_SECRET";
  public static final String wxAppId = "YOUR_WX_APP_ID";
  public static final String wxAppSecret = "YOUR_WX_APP_SECRET";
  public static final String wxPayAppId = "YOUR_WX_PAY_APP_ID";
  public static final String wxPayAppSecret = "YOUR_WX_PAY_APP_SECRET";
  public static final String buildTime = "2017-11-17 11:33:37";
  /**
   * This is a boxed Boolean rather than a primitive, so unlike debug it is not a compile-time
   * constant and is unboxed each time a condition reads it.
   */
  public static final Boolean enableLog = true;
}
