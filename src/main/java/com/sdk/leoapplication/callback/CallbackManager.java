/*
 * One callback for the whole process, kept in a public static field; it is null until set.
 */
package com.sdk.leoapplication.callback;

/**
 * 保存游戏设置的结果回调
 */
public class CallbackManager {
    public static SdkResultCallback mResultCallback;
}
