/*
 * Shows a bottom-anchored sheet offering two QR-code payment choices and a cancel button. Choosing
 * a method closes this sheet and opens a ShowQRCodeDialog with pay type 0 for the first button or
 * 1 for the second, an empty code URL and the stored SdkCallback; cancel only closes. The dialog
 * is rebuilt on every showDialog call and close() clears it, so setOnDismissListener needs a
 * dialog that has been shown and not yet closed.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.ResourcesUtil;

public class ShowPaySelectDialog {
    private View inflate;
    private Dialog dialog;
    private SdkCallback mSdkCallback;
    private Context mContext;
    public void showDialog(Context mContext,SdkCallback mSdkCallback) {
        this.mContext = mContext;
        showDialog();
        // The callback is assigned after the dialog is built, which still reaches the buttons
        // because their click handlers read this field only when clicked.
        this.mSdkCallback = mSdkCallback;
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showDialog() {
        inflate = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "pay_charge_select_image"), null);
        dialog = new Dialog(mContext, ResourcesUtil.getStyleId(mContext, "custom_dialog"));
        dialog.setCanceledOnTouchOutside(true);//点击外部是否关闭
        dialog.setContentView(inflate);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams attributes = window.getAttributes();
        // BOTTOM gravity with WRAP_CONTENT pins the sheet to the bottom edge at the size of its
        // content.
        attributes.gravity = Gravity.BOTTOM ;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(attributes);
        dialog.create();
        dialog.show();

        TextView btn_wechat = inflate.findViewById(JJUtils.getIDResId(mContext, "btn_wetchat")) ;
        TextView btn_alipay = inflate.findViewById(JJUtils.getIDResId(mContext, "btn_alipay"));
        TextView btn_cancel = inflate.findViewById(JJUtils.getIDResId(mContext, "btn_cancel"));

        // One QR dialog object is created per showing and shared by both payment buttons.
        final ShowQRCodeDialog showQRCodeDialog = new ShowQRCodeDialog() ;

        //微信二维码
        btn_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This sheet is dismissed before the QR dialog opens, so the two are never on
                // screen together.
                close();
                if (showQRCodeDialog != null) {
                    showQRCodeDialog.showDialog(mContext,0,"",mSdkCallback);
                }
            }
        });
        btn_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close() ;
                //支付宝二维码
                if (showQRCodeDialog != null) {
                    showQRCodeDialog.showDialog(mContext,1,"",mSdkCallback);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    /**
     * Attaches straight to the current dialog, so it must run after showDialog and before close(),
     * which nulls the field.
     */
    public void setOnDismissListener(final SdkCallback callback) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onSuccess() ;
            }
        });
    }
}
