/*
 * Reads relationship flags from a bit-mask status: each check needs all bits of one FollowType
 * value set, and a null status fails every check. getFollowText tests friend before follow, so a
 * status with both shows the mutual text.
 */
package com.pelrorex.tryfits.common.utils;

import com.pelrorex.tryfits.common.data.Enum.FollowType;

/**
 * 获取关注状态的文本
 */

public class FollowStatusUtils {
    public static String getFollowText(Integer status){
        if (isFriend(status))
            return "互相关注";
        return isFollow(status) ? " 已关注 ": "+  关注";
    }

    public static boolean isFollow(Integer status){
        return status!=null && (status & FollowType.follow.getValue())== FollowType.follow.getValue();
    }

    public static boolean isFriend(Integer status){
        return status!=null && (status & FollowType.friend.getValue())== FollowType.friend.getValue();
    }

    public static boolean isClean(Integer status){
        return status!=null && (status & FollowType.clean.getValue())== FollowType.clean.getValue();
    }

    public static boolean isFan(Integer status){
        return status!=null && (status&FollowType.fan.getValue())== FollowType.fan.getValue();
    }
}
