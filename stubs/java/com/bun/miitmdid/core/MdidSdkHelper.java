// Stand-in for the MSA OAID SDK (MdidSdkHelper): OAID is not supported here, so the device has none.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static final int NOT_SUPPORTED = -1;

    /**
     * Answers at once with "not supported" and no supplier.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return NOT_SUPPORTED;
    }
}
