/*
 * Installs privacy and permission controllers for the GDT and Pangolin ad networks that TopOn
 * loads. Each method wraps the given flags in an anonymous controller that the network's init
 * manager queries later, so the settings apply only if they are set before that network
 * initializes.
 */
package com.melderen.topen;

import com.anythink.network.gdt.GDTATCustomController;
import com.anythink.network.gdt.GDTATInitManager;
import com.anythink.network.toutiao.TTATInitManager;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTCustomController;

public class TOPluginSetting {

    private static class SingletonHolder {
        private static final TOPluginSetting INSTANCE = new TOPluginSetting();
    }

    private TOPluginSetting() {

    }

    public static final TOPluginSetting getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置广点通广告
     *
     * @param isAgreePrivacyStrategy true：取得用户同意获取开关 false：未取得用户同意获取开关
     */
    public void initGDTSetting(boolean isAgreePrivacyStrategy) {
        // The flag is captured by the anonymous controller and returned on every query. A later
        // call installs a new controller in place of this one.
        GDTATInitManager.getInstance().setGDTATCustomController(new GDTATCustomController() {
            @Override
            public boolean getAgreePrivacyStrategy() {
                return isAgreePrivacyStrategy;
            }
        });
    }

    /**
     * 设置穿山甲广告
     * @param isCanUseLocation  是否取得用户同意获取地理位置开关
     * @param isCanAList  是否允许穿山甲获取设备上的应用安装列表
     * @param isCanUsePhoneState  是否授权sdk读取设备基础权限(获取设备的手机状态信息的权限)
     */
    public void initPangolinSetting(final boolean isCanUseLocation, boolean isCanAList, boolean isCanUsePhoneState) {
        // Only the location, app list and phone state answers come from the arguments. Each
        // remaining override returns the parent's default, so changing one of those means editing
        // its body here.
        TTATInitManager.getInstance().setTtCustomController(new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return isCanUseLocation;
            }

            @Override
            public LocationProvider getTTLocation() {
                // Returns the parent's default rather than a provider of its own, even when
                // isCanUseLocation is true.
                return super.getTTLocation();
            }

            @Override
            public boolean alist() {
                return isCanAList;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return isCanUsePhoneState;
            }

            @Override
            public String getDevImei() {
                return super.getDevImei();
            }

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }
        });
    }
}
