// Stand-in for the TopOn (AnyThink) ad SDK (DeviceInfoCallback): test-mode device info.
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String info);
}
