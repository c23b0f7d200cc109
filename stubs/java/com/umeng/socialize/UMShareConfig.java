// Stand-in for Umeng share: share/sign-in settings (nothing to configure here).
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
    }
}
