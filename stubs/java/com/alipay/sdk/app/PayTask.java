// Stand-in for the Alipay SDK (PayTask): no Alipay app here, so no URL is taken over and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Always answers "not intercepted" and never calls back, so the caller's WebView keeps
     * loading the H5 cashier page itself.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
