/*
 * Shows a blocking consent dialog that explains the game's privacy policy and user agreement
 * before play. showDialog checks that the activity is alive and that no earlier dialog is still
 * showing. It then stores the callback, inflates and sizes the window, and wires the views through
 * initDialog and setContent. The close button ends the whole process, while the confirm button
 * dismisses the dialog and reports success through the stored SdkCallback. The two bracketed
 * titles inside the text each open an AuthDialog for the matching document.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Process;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gz.lib.ActivityUtils;
import com.gz.lib.LogUtils;
import com.gz.lib.StringUtils;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

public class AgreementInstructionDialog {
    private SdkCallback mSdkCallBack;
    private Dialog mDialog;
    private View mDialogView;

    /**
     * 弹框展示用户协议 说明
     */
    public void showDialog(Activity activity,SdkCallback sdkCallBack){
        // A dead or null activity only logs a warning and returns, so the callback is not invoked
        // in that case.
        if (!ActivityUtils.isActivityAlive(activity)){
            LogUtils.w("activity is not alive","activity info:"+(activity != null ? activity.getClass().getName() : "activity 为空"));
            return;
        }

        // A repeat call while the dialog is still up is ignored, and the earlier callback is kept
        // because mSdkCallBack is only replaced after this check.
        if (isShow()){
            return;
        }
        mSdkCallBack = sdkCallBack;

        int layoutId = ResourcesUtil.getLayoutId(activity,"dialog_privacy_agreement_instructions");
        mDialogView = LayoutInflater.from(activity).inflate(layoutId,null);
        mDialog = new Dialog(activity);
        // Both cancel settings are off, so neither the back key nor an outside tap can close it;
        // the user must press one of the two buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(mDialogView);
        mDialog.setCancelable(false);

        // The window is centred, as wide as the screen and only as tall as its content.
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);

        initDialog(activity,mDialogView);
        mDialog.show();
    }

    /**
     * 初始化弹框信息
     */
    private void initDialog(Activity activity, View dialogView) {
        TextView tv_title = dialogView.findViewById(ResourcesUtil.getViewId(activity,"instruction_title"));
        tv_title.setText("用户隐私协议说明");
        TextView tv_content = dialogView.findViewById(ResourcesUtil.getViewId(activity,"instruction_content"));
        // LinkMovementMethod lets the clickable link segments inside the text receive taps; the
        // transparent highlight hides the tap flash.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(Color.TRANSPARENT);
        setContent(activity,tv_content);

        dialogView.findViewById(ResourcesUtil.getViewId(activity,"instruction_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing never reaches the callback: the dialog is dismissed and the process is
                // ended with killProcess and System.exit.
                mDialog.dismiss();
                // 关闭应用（完全关闭，不用finish）
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });

        dialogView.findViewById(ResourcesUtil.getViewId(activity,"instruction_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // A null callback is allowed; confirming then only closes the dialog.
                if (mSdkCallBack != null){
                    mSdkCallBack.onSuccess();
                }
            }
        });
    }

    /**
     * 设置用户协议说明文字
     */
    private void setContent(Activity activity, TextView tv_content) {
        String turnText ;
        turnText = "欢迎您来到%s！为了更好保障您的个人权益，在使用本游戏前，请务必审慎阅读";
        // The app_name string is put into %s; for an app named X the text starts "欢迎您来到X！".
        turnText = String.format(turnText,activity.getString(ResourcesUtil.getStringId(activity,"app_name")));
        tv_content.append(turnText);

        // The sentence is built in reading order (intro, privacy link, "及", agreement link,
        // closing text), so these calls must keep this order to keep the text readable.
        StringUtils.changeText(tv_content, "《隐私政策》", Color.parseColor("#3974f6"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new AuthDialog, and the URL_PRIVACY key selects the page it
                // loads.
                AuthDialog authDialog = new AuthDialog(activity,"隐私政策", AuthDialog.URL_PRIVACY);
                authDialog.show();
            }
        });
        tv_content.append("及");
        StringUtils.changeText(tv_content, "《用户协议》",  Color.parseColor("#3974f6"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthDialog authDialog = new AuthDialog(activity,"用户协议", AuthDialog.URL_USER);
                authDialog.show();
            }
        });

        tv_content.append("内所有条款。请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏");
    }

    /**
     * 判断dialog是否打开
     */
    private boolean isShow(){
        // Besides returning true, a showing dialog is reported as a warning in the log.
        if (mDialog != null && mDialog.isShowing()){
            LogUtils.w("AgreementInstructionDialog -> dialog is showing");
            return true;
        }
        return false;
    }
}
