/*
 * Holds one RealResultListener and forwards a failure to it; doRealFail does nothing until
 * setListener has been called.
 */
package com.sdk.leoapplication.util;

import com.sdk.leoapplication.callback.RealResultListener;

public class OperReal {


    private RealResultListener mListener;

    public void setListener(RealResultListener listener) {
        mListener = listener;
    }

    public void doRealFail() {
        if (mListener != null) {
            mListener.onFail();
        }
    }


}
