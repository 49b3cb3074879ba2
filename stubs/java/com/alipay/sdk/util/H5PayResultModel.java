// Stand-in for the Alipay SDK (H5PayResultModel): result code and return URL of an H5 payment.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private String resultCode = "";
    private String returnUrl = "";

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
