/*
 * Treats the privacy policy as accepted when the SDK config flag reads "0", the default passed in;
 * otherwise returns the saved agreement preference.
 */
package com.sdk.leoapplication.util;

import android.content.Context;

import com.sdk.leoapplication.SdkManager;

public class AgreementUtils
{
    /**
     * 用户是否同意隐私政策
     */
    public static boolean isAgreePrivacyPolicy(Context context){
        if ("0".equals(SdkManager.readSdkConfig("is_need_privacy_instructions", "0")))
        {
            return true;
        }
        return SpUtil.init(context).getBoolean("user_agree_agreement_instructions", false);
    }
}
