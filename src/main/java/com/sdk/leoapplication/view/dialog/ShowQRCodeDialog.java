/*
 * Shows a centered dialog that loads a payment QR page into a WebView and reports through an
 * SdkCallback. showDialog with arguments stores the pay type, URL and callback before building,
 * because the no-argument showDialog reads those fields. Pay types 0 and 1 set the matching title,
 * load the URL and call onSuccess at once; any other value leaves the title and page untouched and
 * calls nothing. Tapping the close icon dismisses the dialog and then calls onFail.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.ResourcesUtil;

public class ShowQRCodeDialog {
    private View inflate;
    /**
     * Static, so every instance shares one dialog: close() on any instance dismisses whichever was
     * shown last.
     */
    protected static Dialog dialog;
    private int payType = 0 ;
    private Context mContext;
    private SdkCallback mSdkCallback ;
    private String code_url ;
    public void showDialog(Context mContext,int payType,String code_url,SdkCallback mSdkCallback) {
        this.mContext = mContext;
        this.payType = payType ;
        this.code_url = code_url ;
        this.mSdkCallback = mSdkCallback ;
        showDialog();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showDialog() {
        inflate = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "pay_charge_img"), null);
        dialog = new Dialog(mContext, ResourcesUtil.getStyleId(mContext, "custom_dialog"));
        dialog.setCanceledOnTouchOutside(true);//点击外部是否关闭
        // Coming after setCanceledOnTouchOutside(true), this makes the dialog not cancelable, so
        // neither the back key nor an outside touch closes it and the close icon is the way out.
        dialog.setCancelable(false);
        dialog.setContentView(inflate);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER ;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(attributes);
        dialog.create();
        dialog.show();

        TextView title = inflate.findViewById(JJUtils.getIDResId(mContext, "tv_title")); //标题文本
        WebView wvQRCode = inflate.findViewById(JJUtils.getIDResId(mContext, "wechat_pay_img"));
        WebSettings settings = wvQRCode.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);

        ImageView ivClose = inflate.findViewById(JJUtils.getIDResId(mContext, "close")) ;
        switch (payType) {
            case 0:
                title.setText("微信扫码支付");
                wvQRCode.loadUrl(code_url);
                // onSuccess fires as soon as the code is shown, not after any payment result.
                mSdkCallback.onSuccess();
                break;
            case 1:
                title.setText("支付宝扫码支付");
                wvQRCode.loadUrl(code_url);
                mSdkCallback.onSuccess();
                break;
            default:

                break;
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                // onFail comes after close(), so the dismiss has been requested before the
                // callback runs.
                mSdkCallback.onFail() ;
            }
        });


    }

    /**
     * Requires a live dialog; after close() on any instance the shared field is null.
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
