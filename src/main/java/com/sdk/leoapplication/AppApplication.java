/*
 * An Application subclass that initialises GZUtils and passes the app to the SDK singleton twice:
 * once when the base context is attached and again in onCreate.
 */
package com.sdk.leoapplication;

import android.app.Application;
import android.content.Context;

import com.gz.lib.GZUtils;

public class AppApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GZUtils.init(this);
        SDK.getInstance().attachBaseContext(this);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        SDK.getInstance().applicationOnCreate(this);
    }
}
