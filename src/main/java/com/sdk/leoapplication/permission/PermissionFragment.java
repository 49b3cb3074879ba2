/*
 * Runs a runtime-permission request for an SdkPermission.PermissionBuilder and reports the outcome
 * through the builder's callback. request() stores the permissions not yet held and starts asking
 * if the fragment is already attached; otherwise onAttach starts it, so the two calls can come in
 * either order. When the builder does not force, a denial ends the flow. When it forces, a denial
 * loops: the code either asks again for one permission at a time or sends the user to the app's
 * system settings page and rechecks on return. grantedList holds only permissions granted during
 * this flow, not ones already held.
 */
package com.sdk.leoapplication.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.sdk.leoapplication.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends Fragment {

    /**
     * The three request codes tell apart the first batch request, the one-at-a-time retries and
     * the return from the settings screen.
     */
    private static final int REQUEST_PERMISSION_CODE = 0x00000002;

    private static final int REQUEST_PERMISSION_SINGLE_CODE = 0x00000003;

    private static final int REQUEST_SETTING = 0x0000006e;
    
    private SdkPermission.PermissionBuilder mBuilder;
    
    private Activity mActivity;
    
    private List<String> grantedList;
    
    private List<String> deniedList;
    
    private String[] mDeniedArray;

    private boolean isAttach;
    
    public static PermissionFragment newInstance() {
        return new PermissionFragment();
        
    }
    
    public void request(SdkPermission.PermissionBuilder builder) {
        mBuilder = builder;
        mActivity = mBuilder.mActivity;
        grantedList = new ArrayList<>();
        deniedList = SdkPermission.checkPermissions(mActivity, mBuilder.mPermissions);
        mDeniedArray = deniedList.toArray(new String[]{});
        if (isAttach) {
            requestNow();
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttach = true;
        requestNow();
    }

    private void requestNow() {
        // deniedList is null when onAttach runs before request(), so nothing happens until
        // request() calls again.
        if (null == deniedList) {
            return;
        }
        // Below Android M there is no runtime prompt, so any still-denied permissions go straight
        // to onFinish, and the result is false whenever the list is not empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && deniedList.size() > 0) {
            requestPermissions(mDeniedArray, REQUEST_PERMISSION_CODE);
            
        } else {
            onFinish();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("requestCode:" + requestCode + "    resultCode:" + resultCode + "     data:" + data);
        if (requestCode == REQUEST_SETTING) {
            // This rechecks the original denied set, then rebuilds grantedList as that set minus
            // whatever is still denied. For example, an original set of [B, C] with C still
            // missing gives granted [B] and denied [C].
            deniedList = SdkPermission.checkPermissions(mActivity, mDeniedArray);
            grantedList = new ArrayList<>(Arrays.asList(mDeniedArray));
            grantedList.removeAll(deniedList);
            if (deniedList.size() > 0) {
                requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
                
            } else {
                onFinish();
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.d("申请权限结果：requestCode:" + requestCode + " permissions:" + Arrays.toString(permissions) + " grantResults:" + Arrays.toString(grantResults));
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Example: A is already held and B and C are requested; if the user grants only B,
            // then B moves to grantedList and deniedList is left as [C].
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[i];
                    if (null == grantedList || null == deniedList) {
                        break;
                    }
                    grantedList.add(permission);
                    deniedList.remove(permission);
                }
            }
            if (null == deniedList) {
                return;
            }
            if (deniedList.size() > 0) {
                handleDenied();
                
            } else {
                onFinish();
            }
            
        } else if (requestCode == REQUEST_PERMISSION_SINGLE_CODE) {
            // An empty result array, which Android returns when the request is interrupted, counts
            // as a denial.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                handleDenied();
                
            } else {
                // A single request always asks for deniedList.get(0), so a grant moves the head
                // of the list to grantedList.
                grantedList.add(deniedList.remove(0));
                if (null == deniedList) {
                    return;
                }
                if (deniedList.size() > 0) {
                    requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
                    
                } else {
                    onFinish();
                }
            }
        }
    }
    
    private void handleDenied() {
        // Without force, a denial ends the flow at once with whatever was granted.
        if (!mBuilder.mIsForce) {
            onFinish();
            return;
        }
        Toast toast = Toast.makeText(mActivity, null, Toast.LENGTH_SHORT);
        toast.setText("亲爱的玩家，强烈建议您打开权限！否则会出现无法登陆游戏的问题！");
        toast.show();
        // When no rationale should be shown, a new prompt may not appear at all, for example after
        // the user chose not to be asked again. The settings screen is opened instead, and
        // onActivityResult rechecks on return.
        if (!shouldShowRequestPermissionRationale(deniedList.get(0))) {
            try {
                Uri packageUri = Uri.parse("package:" + mActivity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                startActivityForResult(intent, REQUEST_SETTING);
            } catch (Exception e) {
                e.printStackTrace();
                // If the settings screen cannot be opened, the flow ends with the current lists
                // instead of waiting for a result that will not come.
                onFinish();
            }
        } else {
            requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
        }
    }
    
    private void onFinish() {
        // The first argument is true only when no permission remains denied.
        mBuilder.mPermissionCallback.onResult(deniedList.size() == 0, grantedList, deniedList);
    }
}
