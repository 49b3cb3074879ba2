// Stand-in for the Pangolin (toutiao) ad SDK (LocationProvider): a location handed to the ad SDK.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
}
