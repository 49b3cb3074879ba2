/*
 * Shows an update prompt. Once confirmed, it downloads an APK through DownloadUtil, displays the
 * size and progress, then launches the system installer. The DownloadUtil callbacks post numbered
 * messages to mUpdateProgressHandler: 1 carries the total byte count, 2 the bytes received so far,
 * 3 a failure and 4 completion. The handler updates the views on the looper of the thread that
 * constructed this object. The path stored under "apkPath" in SpUtil lets the confirm button skip
 * downloading again, and installApk reads it to find the file. If the download fails while storage
 * permission is missing, the dialog requests that permission and, once it is granted, shows itself
 * again with the same url and callback.
 */
package com.sdk.leoapplication.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.DownloadCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.permission.SdkPermission;
import com.sdk.leoapplication.util.DeviceUtil;
import com.sdk.leoapplication.util.DownloadUtil;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class DownloadDialog{

    /**
     * Request code passed to startActivityForResult, so the host activity can recognise the result
     * returned from the installer.
     */
    public static int installApkCode = 666;
    private Context mContext;
    private Dialog dialog;
    private View inflate;
    private ProgressBar proBar;
    private TextView apk_update;
    private TextView apk_total;
    /**
     * Kept as a field so that the confirm click can later move the same window to the bottom.
     */
    private WindowManager.LayoutParams wlp;
    /**
     * Set by message 1 and read by message 2, so the downloaded amount is shown in the same unit
     * as the total.
     */
    private boolean isKb = false; //显示总大小的单位
    private SdkCallback callback;
    private String apkUrl;
    private SpUtil sp;
    private TextView tv_update_danwei;
    private TextView tv_total_danwei;

    public void showDialog(Context context,String apkUrl,SdkCallback callback){
        mContext = context;
        this.callback = callback;
        this.apkUrl = apkUrl;
        this.sp = SpUtil.init(context);
        inflate = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(mContext,"dialog_download"), null);
        dialog = new Dialog(context,ResourcesUtil.getStyleId(context,"custom_dialog"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        MenuUtil.hideBottomUIMenu(mContext,window, wlp);
        window.setAttributes(wlp);
        dialog.create();
        dialog.show();

        final TextView tv_title = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_title"));
        final LinearLayout linear_btn = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"linear_btn"));
        TextView tv_ok = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_ok"));
        TextView tv_cancel = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_cancel"));
        final LinearLayout linear_msg = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"linear_msg"));
        apk_update = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"apk_update"));
        apk_total = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"apk_total"));
        tv_update_danwei = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_update_danwei"));
        tv_total_danwei = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_total_danwei"));
        proBar = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"proBar"));
        // When force_update_switch is "1", the cancel button is hidden. The dialog also cannot be
        // cancelled, so the user has no way to decline the update.
        if (SdkManager.readSdkConfig("force_update_switch").equals("1")) {
            tv_cancel.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty string when no path has been recorded.
                String apkPath = sp.getString("apkPath","");
                // The check for an existing local package runs only when external storage is
                // mounted. Otherwise the download starts directly.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    //判断本地是否有更新包
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + SdkManager.readSdkConfig("game_pkg") +"/zrgame",DeviceUtil.getVersionName());
                    // The expected file is <external storage>/<game_pkg>/zrgame/<version name>. If
                    // the stored path matches it as a string, message 4 installs that file with no
                    // download.
                    if (apkPath.equals(""+file)){
                        //安装更新包
                        mUpdateProgressHandler.sendEmptyMessage(4);
                        return;
                    }else {
                        if(!apkPath.equals("") || apkPath != null){
                            // Any other stored path has its file deleted before a new download
                            // begins.
                            File file1 = new File(apkPath);
                            file1.delete();//删除不是最新版本的apk，然后在下载
                        }
                    }
                }
                // Switches to the progress layout: the buttons and the title are hidden, the
                // window moves to the bottom, and the progress bar and size text appear. The local
                // window is out of scope here, so dialog.getWindow() is used.
                linear_btn.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                wlp.gravity = Gravity.BOTTOM;
                dialog.getWindow().setAttributes(wlp);
                proBar.setVisibility(View.VISIBLE);
                linear_msg.setVisibility(View.VISIBLE);
                DownloadUtil.downloadAPK(sp,apkUrl, new DownloadCallBack() {

                    @Override
                    public void downloadStart(float total) {//总大小
                        Message msg = new Message();
                        msg.what = 1;
                        // The float is boxed into msg.obj, and the handler casts it back to float.
                        msg.obj = total;
                        mUpdateProgressHandler.sendMessage(msg);
                    }

                    @Override
                    public void downloadUpdate(float update) {//下载中
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = update;
                        mUpdateProgressHandler.sendMessage(msg);
                    }

                    @Override
                    public void downloadFail() {//下载失败
                        mUpdateProgressHandler.sendEmptyMessage(3);
                        DownloadUtil.mIsCancel = true;
                    }

                    @Override
                    public void downloadSuccess() {//下载成功
                        mUpdateProgressHandler.sendEmptyMessage(4);
                        DownloadUtil.mIsCancel = true;
                    }
                });
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller receives onFail before the dialog is dismissed.
                callback.onFail();
                close();
            }
        });

    }

    public void close(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 判断是否缺少权限
     */
    private static boolean lacksPermission(Context context, String permission) {
        // True only when the permission is currently denied.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    private Handler mUpdateProgressHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            switch (msg.what){
                case 1://下载开始
                    // Bytes become KB, and anything over 1024 KB is shown in M. For example,
                    // 5,242,880 bytes gives 5120 KB, and 5 > 1, so "5.00 M" is shown. 512,000
                    // bytes gives 500 KB, or about 0.49 M, so "500.00 kb" is shown. Exactly 1024
                    // KB is not greater than 1 M, so it appears as "1024.00 kb".
                    float total = (float)msg.obj/(1024f);
                    if (total / (1024) > 1) {
                        //设置文字
                        apk_total.setText(""+keepTwo(total/(1024)));
                        tv_total_danwei.setText(" M");
                        isKb = false;
                    } else {
                        apk_total.setText(""+keepTwo(total));
                        tv_total_danwei.setText(" kb");
                        isKb = true;
                    }
                    break;
                case 2://下载中
                    // The conversion uses the unit chosen in case 1. The progress bar reads
                    // DownloadUtil.mProgress rather than the value carried by the message.
                    if (isKb){
                        apk_update.setText(""+keepTwo((float)msg.obj/(1024f)));
                        tv_update_danwei.setText(" kb");
                    } else {
                        apk_update.setText(""+keepTwo((float)msg.obj/(1024f)/(1024f)));
                        tv_update_danwei.setText(" M");
                    }
                    proBar.setProgress(DownloadUtil.mProgress);
                    break;
                case 3:
                    //下载失败
                    dialog.dismiss();
                    // Requesting permission needs mContext to be an Activity. If permission is
                    // granted, showDialog builds a fresh dialog from scratch. If it is refused, or
                    // if permission was already held so the failure had another cause, the user
                    // sees a toast and the caller gets onFail.
                    if(lacksPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        SdkPermission.requestPermission((Activity) mContext, new SdkPermission.PermissionCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                LogUtil.d("请求权限allGranted:" +allGranted);
                                if (allGranted) {
                                    showDialog(mContext, apkUrl, callback);
                                } else {
                                    Toast.makeText(mContext,"更新失败,缺少存储权限",Toast.LENGTH_LONG).show();
                                    callback.onFail();
                                }
                            }
                        },Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        Toast.makeText(mContext,"更新失败,读取存储文件失败",Toast.LENGTH_LONG).show();
                        callback.onFail();
                    }
                    break;
                case 4:
                    //下载完成
                    close();
                    installApk(mContext);
                    break;
            }
        }
    };

    /**
     * 安装APP
     * @param context
     */
    public void installApk(Context context) {

        String filePath = sp.getString("apkPath","");
        File apkFile = new File(filePath);
        // A missing file ends the method with no toast and no callback, and the dialog is already
        // closed at this point.
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Uri uri;
        // From Android N a content URI is needed. FileProvider builds it from the authority
        // "<package>.ZrGameFileProvider", which must match a provider declared in the manifest, or
        // getUriForFile throws. The read grant lets the installer open the file. Older versions
        // use a plain file URI.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(context, mContext.getPackageName()+".ZrGameFileProvider",apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri,"application/vnd.android.package-archive");

        ((Activity) context).startActivityForResult(intent,installApkCode);
    }

    /**
     * Always gives two decimals and at least one integer digit, using the default locale's
     * symbols. For example, 0.5 becomes "0.50" and 1234.567 becomes "1234.57".
     */
    public String keepTwo(float val){
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(val);
    }

}
