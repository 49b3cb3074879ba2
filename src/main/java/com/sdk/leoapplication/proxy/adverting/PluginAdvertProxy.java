package com.sdk.leoapplication.proxy.adverting;

/**
 * 被插件继承，简化插件的生成
 */
public abstract class PluginAdvertProxy implements IPluginAdvertProxy {
}
