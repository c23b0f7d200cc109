/*
 * Maps each relation to an int code; friend's 6 is follow's 2 and fan's 4 combined.
 */
package com.pelrorex.tryfits.common.data.Enum;

/**
 * 关注状态的位：follow 我关注对方，fan 对方关注我，friend 互相关注，clean 无关系
 */
public enum FollowType {
    follow(2), clean(1), fan(4), friend(6);

    private final int value;

    FollowType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
