/*
 * Holds one process-wide login screen style value in an eagerly created singleton. with returns
 * that instance, and the style reads 0 until it is set.
 */
package com.sdk.leoapplication.util.onelogin.holder;

/**
 * 一键登录界面样式的单例持有者，0 竖屏 1 横屏
 */
public class Holder {

    private static final Holder INSTANCE = new Holder();

    private int oneLoginStyle;

    public static Holder with() {
        return INSTANCE;
    }

    public void setOneLoginStyle(int oneLoginStyle) {
        this.oneLoginStyle = oneLoginStyle;
    }

    public int getOneLoginStyle() {
        return oneLoginStyle;
    }
}
