/*
 * Shows a prompt that asks the user to complete real-name verification. The prompt cannot be
 * cancelled, and a back press does not dismiss it. The close button dismisses the prompt and
 * reports onFail to the caller. The confirm button opens a CertificationConfirmDialog on the SDK
 * activity while this prompt stays visible underneath. The confirm dialog's onSuccess is relayed
 * to the caller and also closes this prompt, and its onFail is relayed as well.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONObject;

public class CertificationTipDialog {
    private View inflate;
    private Context mContext;
    private Dialog dialog;
    private SdkCallback mSdkCallback;

    public void showDialog(Context context, SdkCallback sdkCallback) {
        this.mSdkCallback = sdkCallback;
        this.mContext = context;
        inflate = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(mContext,"realname_tips_dialog"), null);
        dialog = new Dialog(context, ResourcesUtil.getStyleId(context,"custom_dialog"));
        // 屏蔽返回键
        DialogInterface.OnKeyListener keyListener=new DialogInterface.OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        dialog.setOnKeyListener(keyListener);
        dialog.setCancelable(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        MenuUtil.hideBottomUIMenu(mContext, window, wlp);
        window.setAttributes(wlp);
        dialog.create();
        dialog.show();
        TextView mCloseBtn = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_close"));
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // The dialog is closed first, so the caller handles the failure with the prompt
                // already gone.
                mSdkCallback.onFail();
            }
        });
        TextView mConfirmBtn = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_confirm"));
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is created on the SDK activity rather than on this dialog's
                // context. Only the no-argument onSuccess and onFail are forwarded; the JSONObject
                // overloads do nothing.
                new CertificationConfirmDialog().showDialog(SDK.getInstance().getActivity(), new SdkCallback() {
                    @Override
                    public void onSuccess() {
                        // The caller is notified before this prompt closes, which is the reverse
                        // of the order used in the confirm dialog.
                        mSdkCallback.onSuccess();
                        close();
                    }

                    @Override
                    public void onSuccess(JSONObject data) {

                    }

                    @Override
                    public void onFail(JSONObject data) {

                    }

                    @Override
                    public void onFail() {
                        mSdkCallback.onFail();
                    }
                });
            }
        });
    }

    /**
     * Nulling the dialog makes repeated calls do nothing.
     */
    public void close(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
