/*
 * The no-argument constructor leaves isChangeDomain false, the same as passing false.
 */
package com.pelrorex.tryfits.common.data.eventData;

/**
 * 退出登录事件；isChangeDomain 表示因切换服务器而退出
 */
public class LogOutData {

    public boolean isChangeDomain;

    public LogOutData() {
    }

    public LogOutData(boolean isChangeDomain) {
        this.isChangeDomain = isChangeDomain;
    }
}
