/*
 * Asks the server whether the signed-in user holds a year card, and builds and shows a centered
 * member dialog only when the reply's state field is "1". showDialog(Context) must run first,
 * because it stores the context that the network callback later uses to inflate the layout. The
 * dismiss callback may be registered before or after the reply arrives. It is kept in a field and
 * attached when the dialog is built, or at once if a dialog already exists. close() dismisses and
 * clears the dialog so a later reply can build a fresh one.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 查询会员情况
 */
public class ShowMembersDialog {
    private View inflate;
    private Dialog dialog;
    private Context mContext;
    /**
     * Held here because the dialog is only created after the network reply. It stays null until
     * setOnDismissListener is called, and while null no dismiss callback runs.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void showDialog(Context context) {
        this.mContext = context;
        getYearMessage();
    }

    public void getYearMessage() {
        SdkManager sdkManager = SdkManager.getInstance();
        UserInfo userInfo = SDK.getInstance().getUserInfo();

        // The request carries the user's SDK token plus the shared public parameters. On failure,
        // or on any state other than "1", no dialog is built, so a registered dismiss callback
        // never fires for that query.
        RetrofitClient.getInstance("https://sdk.example/")
                .create(Apis.class)
                .getUserYearcard(userInfo.getSdkToken(), sdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        // Retrofit leaves body() null for non-success HTTP codes, so such replies
                        // end here silently.
                        if (body == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(body.string());
                            String state = jsonObject.optString("state");
                            LogUtil.d("查询会员情况:" + jsonObject.toString());
                            // optString yields an empty value when the field is absent, so only an
                            // explicit "1" opens the dialog.
                            if (!TextUtils.isEmpty(state) && state.equals("1")) {
                                showDialog();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        LogUtil.d("onResponse,onFailure" + throwable.toString());
                    }
                });
    }

    /**
     * Nulling the field makes repeated calls no-ops and tells setOnDismissListener there is no
     * live dialog to attach to.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showDialog() {
        inflate = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "member_dialog"), null);
        dialog = new Dialog(mContext, ResourcesUtil.getStyleId(mContext, "custom_dialog"));
        dialog.setCanceledOnTouchOutside(true);//点击外部是否关闭
        dialog.setContentView(inflate);
        // This is null when no listener was registered yet; a later setOnDismissListener call
        // attaches its listener directly to this dialog.
        dialog.setOnDismissListener(onDismissListener);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER ;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(attributes);
        dialog.create();
        dialog.show();

        // The close icon id is resolved through the application rather than mContext. Tapping it
        // runs close(), whose dismiss triggers the stored listener.
        ImageView iv_close = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"iv_close"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    //年卡弹窗在查询返回后才创建，监听先保存，创建时设置
    public void setOnDismissListener(final SdkCallback callback) {
        onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onSuccess() ;
            }
        };
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }
}
