/*
 * Shows a centered real-name verification dialog that cannot be cancelled and that collects a name
 * and an ID number. It sends them with the current user's SDK token through
 * HttpClientUtils.authenticationByGov. When the reply has state "1", it stores the returned name
 * and ID on UserInfo, closes itself and calls the caller's onSuccess. showDialog keeps the
 * context, dialog and callback in fields, which the asynchronous response handler reads later. A
 * rejected, empty or failed request leaves the dialog open, so the user can submit again.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CertificationConfirmDialog {
    private View inflate;
    private Context mContext;
    private Dialog dialog;
    private SdkCallback mSdkCallback;

    public void showDialog(Context context, SdkCallback sdkCallback) {
        this.mSdkCallback = sdkCallback;
        this.mContext = context;
        inflate = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(mContext,"zr_login_verify_id_card"), null);
        dialog = new Dialog(context, ResourcesUtil.getStyleId(context,"custom_dialog"));
        dialog.setCancelable(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // MenuUtil runs before setAttributes, so any change it makes to wlp is applied together
        // with the gravity and size set above.
        MenuUtil.hideBottomUIMenu(mContext, window, wlp);
        window.setAttributes(wlp);
        dialog.create();
        // Views are looked up after show(), through the inflated root view, so the lookups do not
        // depend on when the dialog is shown.
        dialog.show();
        // 姓名
        final EditText et_realName = inflate.findViewById(
                ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "zr_login_account_verify_name"));
        // 证件号
        final EditText idNumber = inflate.findViewById(
                ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "zr_login_account_verify_id_card"));
        // The close icon only dismisses the dialog. The caller receives neither onSuccess nor
        // onFail on this path.
        ImageView mCloseIv = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "close_dialog_img"));
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        TextView mConfirm = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "zr_login_account_verify_submit"));
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so input made only of spaces counts as empty and is
                // rejected below without sending a request.
                String realName = et_realName.getText().toString().trim();
                String idNo = idNumber.getText().toString().trim();
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNo)) {
                    Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                    toast.setText("姓名以及证件号码不能为空，请重新输入");
                    toast.show();
                    return;
                }
                // The callback captures this UserInfo. On success it writes the verified name and
                // ID onto it and passes it back to SDK.setUserInfo.
                UserInfo userInfo = SDK.getInstance().getUserInfo();
                HttpClientUtils.getInstance().authenticationByGov(userInfo.getSdkToken(), realName, idNo, new HttpClientUtils.HttpClientCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        // An empty response body ends handling silently: no toast appears, no
                        // callback runs and the dialog stays open.
                        if (body == null) {
                            return;
                        }
                        try {
                            // body.string() reads the whole body once. An IOException here, or
                            // malformed JSON, goes to the catch below, which only prints the stack
                            // trace.
                            String jsonStr = body.string();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            String state = jsonObject.optString("state"); // 1 代表成功
                            LogUtil.d("autoRegister:" + jsonObject.toString());
                            // A missing or empty state is ignored without any feedback. Only the
                            // exact string "1" is treated as success, and any other non-empty
                            // value is a rejection.
                            if (!TextUtils.isEmpty(state)) {
                                if (state.equals("1")) {
                                    // getJSONObject throws when "data" is absent, so a success
                                    // reply without data is treated like a parse error: nothing is
                                    // stored and the dialog stays open.
                                    JSONObject jsonData = jsonObject.getJSONObject("data");
                                    String truename = jsonData.optString("truename");
                                    String idno = jsonData.optString("idno");
                                    String msg = jsonData.optString("msg");
                                    Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                                    toast.setText(msg);
                                    toast.show();
                                    // The stored values come from the server's data object, not
                                    // from the text the user typed.
                                    userInfo.setIdNo(idno);
                                    userInfo.setTrueName(truename);
                                    SDK.getInstance().setUserInfo(userInfo);
                                    // The dialog is dismissed before onSuccess runs, so the caller
                                    // reacts after this dialog is gone.
                                    close();
                                    mSdkCallback.onSuccess();
                                } else {
                                    // On rejection, the top-level "message" field (not data.msg)
                                    // is shown as a toast, and only when it is non-empty.
                                    String message = jsonObject.optString("message");
                                    if (!TextUtils.isEmpty(message) && message != null) {
                                        Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                                        toast.setText(message);
                                        toast.show();
                                    }
                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure is only logged. No toast appears and no callback runs.
                        LogUtil.d("onFailure" + t.toString());
                    }
                });

            }
        });
    }

    /**
     * Nulling the dialog makes repeated calls do nothing. A later showDialog builds a new Dialog.
     */
    public void close(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
