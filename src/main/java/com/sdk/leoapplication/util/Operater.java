/*
 * Forwards a logout to the registered LogoutListener by calling loginByAccout. The listener field
 * is static, so the last listener set through any instance serves every instance.
 */
package com.sdk.leoapplication.util;

import com.sdk.leoapplication.callback.LogoutListener;

public class Operater {


    private static LogoutListener mListener;

    public void setListener(LogoutListener listener) {
        mListener = listener;
    }

    public void doLogout() {
        if (mListener != null) {
            LogUtil.d("Operater正常登出账号...");
            mListener.loginByAccout();
        }
    }


}
