/*
 * Custom permission names for push messaging, grouped in a nested holder class so callers write
 * PermissionConfig.PushPermissions. Each literal embeds the same package name as
 * AppConfig.applicationId.
 */
package com.lormevio.sports.fitness;

public final class PermissionConfig {
  public static final class PushPermissions {
    public static final String c2dMessagePermission = "com.js.jstry.permission.C2D_MESSAGE";
    public static final String pushMessagePermission = "com.js.jstry.push.permission.MESSAGE";
    public static final String mipushReceivePermission = "com.js.jstry.permission.MIPUSH_RECEIVE";
    public static final String getuiServicePermission = "getui.permission.GetuiService.com.js.jstry";
  }
}
