/*
 * Two-outcome result listener with no payload: onSuccess or onFail.
 */
package com.sdk.leoapplication.callback;

public interface RealResultListener {
    void onSuccess();
    void onFail();
}
