/*
 * Checks runtime permissions with ContextCompat and requests them through a PermissionFragment
 * with no UI, added to the Activity. The fragment receives a PermissionBuilder holding the
 * permissions and the callback, and reports the granted and denied lists through
 * PermissionCallback. requestPermission leaves mIsForce false, so a denial is reported as it is.
 */
package com.sdk.leoapplication.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查与申请；申请由添加到 Activity 上的 PermissionFragment 完成，结果通过 PermissionCallback 返回
 */
public class SdkPermission {

    private static final String FRAGMENT_TAG = "SdkPermissionFragment";

    /**
     * 是否已授予该权限
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 返回尚未授予的权限（可修改的列表），全部已授予时为空列表
     */
    public static List<String> checkPermissions(Activity activity, String... permissions) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            // The result follows argument order. For example, CAMERA granted and RECORD_AUDIO
            // denied gives [RECORD_AUDIO], and no arguments gives an empty list.
            if (!checkPermission(activity, permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    /**
     * 申请权限，拒绝后不强制再次申请，结果原样回调
     */
    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        PermissionBuilder builder = new PermissionBuilder();
        builder.mActivity = activity;
        builder.mPermissions = permissions;
        builder.mPermissionCallback = callback;
        PermissionFragment fragment = PermissionFragment.newInstance();
        // commitAllowingStateLoss lets the add go through even after the Activity has saved its
        // state. The commit is only scheduled, so request below runs before the transaction
        // executes.
        activity.getFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
        fragment.request(builder);
    }

    public interface PermissionCallback {
        void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    /**
     * Package-private bundle of request fields that requestPermission fills and hands to
     * PermissionFragment.
     */
    static class PermissionBuilder {
        Activity mActivity;
        String[] mPermissions;
        // true 时被拒绝的权限会再次申请或引导到设置页
        boolean mIsForce;
        PermissionCallback mPermissionCallback;
    }
}
