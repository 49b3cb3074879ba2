/*
 * Runs a phone-binding dialog: the user enters a phone number, requests an SMS code, then submits
 * both to bind the phone to the current account. showDialog builds the non-cancellable window and
 * wires three actions. Back closes and reports failure, send calls sendCode, and bind checks the
 * input and calls HttpClientUtils.bindPhone. A reply with state "1" to sendCode starts the
 * countdown in getCode, which locks the send button until the timer ends. A successful bind copies
 * the returned account fields into the shared UserInfo and stores it on SDK before closing. The
 * dialog, context, callback and timer are instance fields, so calling showDialog again on the same
 * instance replaces them.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class BindPhoneDialog {

    /**
     * Gets onFail with an empty JSONObject when the user backs out and onSuccess after a
     * successful bind; server errors and network failures call neither.
     */
    private SdkCallback mSdkCallback;
    private Dialog dialog;
    /**
     * Root of the inflated layout; every view below is found from it.
     */
    private View inflate;
    private Context mContext;
    
    //定义倒计时的对象
    private CountDownTimer countDownTimer;
    /**
     * Seconds in the countdown: 60 gives a 60 * 1000 = 60000 ms timer ticking every 1000 ms.
     */
    private Integer countdown=60;

    public void showDialog(Context context,SdkCallback sdkCallback) {
        mSdkCallback = sdkCallback;
        mContext = context;
        inflate = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext,"zr_bind_phone"), null);
        // Uses the custom_dialog style looked up by name.
        dialog = new Dialog(context, ResourcesUtil.getStyleId(context,"custom_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		MenuUtil.hideBottomUIMenu(mContext,dialogWindow,layoutParams);
        dialogWindow.setAttributes(layoutParams);
        dialog.create();
        dialog.show();
        // Ids are looked up through the application context, and the views are found in the
        // inflated layout, not through the dialog.
        EditText phone_number = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"bind_phone_number"));
        EditText bind_phone_code = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"bind_phone_code"));
        TextView bind_phone_get_code = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"bind_phone_get_code"));
        TextView bind_phone_desc = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"bind_phone_desc"));
        LinearLayout account_back = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"account_back"));
        bind_phone_desc.setText("绑定手机可以通过手机号登录及找回密码,账号安全性更高.");
        account_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the caller is told of the failure.
                close();
                mSdkCallback.onFail(new JSONObject());
            }
        });

        bind_phone_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the views so sendCode reads the number typed at tap time and getCode can
                // update this same button.
                sendCode(phone_number,bind_phone_get_code);
            }
        });

        TextView account_bind_phone = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"account_bind_phone"));
        account_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so leading and trailing spaces are ignored before the checks.
                String phone = phone_number.getText().toString().trim();
                String code = bind_phone_code.getText().toString().trim();
                // One Toast is reused, so only the first failing check shows a message.
                Toast toast = Toast.makeText(SDK.getInstance().getActivity(),null,Toast.LENGTH_SHORT);
                if (TextUtils.isEmpty(phone)) {
                    toast.setText("手机号码不能为空");
                    toast.show();
                    return;
                }
                // Only the length is checked, so any 11-character string passes here.
                if (phone.length() != 11) {
                    toast.setText("请输入正确手机号码");
                    toast.show();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    toast.setText("验证码不能为空");
                    toast.show();
                    return;
                }

                UserInfo userInfo = SDK.getInstance().getUserInfo();
                // The user id sent is that of the account currently held by SDK.
                HttpClientUtils.getInstance().bindPhone(phone,userInfo.getUserId(),code, new HttpClientUtils.HttpClientCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        //对返回的response进行解析
                        okhttp3.ResponseBody responseBody = response.body();
                        // An empty body is ignored: there is no message or callback, and the
                        // dialog stays open.
                        if (responseBody != null) {
                            String string = null;
                            try {
                                string = responseBody.string();
                                JSONObject jsonObject = new JSONObject(string);
                                String state = jsonObject.optString("state");
                                LogUtil.d("autoRegister:" + jsonObject.toString());
                                // A missing or empty state also ends here with nothing shown.
                                if (!TextUtils.isEmpty(state)) {
                                    if (state.equals("1")) {
                                        // A success reply without a data object throws
                                        // JSONException, which is only printed below, so the
                                        // dialog stays open.
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String userId = data.optString("user_id");
                                        String userName = data.optString("username");
                                        String nickName = data.optString("nick_name");
                                        String token = data.optString("token");
                                        String sdkToken = data.optString("sdk_token");
                                        int userType = data.optInt("user_type");
                                        String bindPhone = data.optString("bind_phone");
                                        String phone = data.optString("phone");
                                        String platcoin = data.optString("platcoin");
                                        String isYearCard = data.optString("is_yearcard");

                                        // The fields are written into the same UserInfo fetched
                                        // before the request and then stored back on SDK.
                                        userInfo.setUserId(userId);
                                        // The stored phone comes from the server reply, not from
                                        // the number typed in.
                                        userInfo.setPhone(phone);
                                        userInfo.setBindPhone(bindPhone);
                                        userInfo.setNickName(nickName);
                                        userInfo.setUserName(userName);
                                        userInfo.setToken(token);
                                        userInfo.setSdkToken(sdkToken);
                                        // An empty or non-numeric user_type is taken as 0.
                                        userInfo.setUserType(userType);
                                        userInfo.setPlatcoin(platcoin);

                                        SDK.getInstance().setUserInfo(userInfo);
                                        // Closing first means the dialog and timer are gone before
                                        // the caller reacts to success.
                                        close();
                                        mSdkCallback.onSuccess();

                                    } else  {
                                        // A failed bind only shows the server's message; the
                                        // dialog stays open for another try.
                                        String message = jsonObject.optString("message");

                                        if (!TextUtils.isEmpty(message) && message != null) {
                                            Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                                            toast.setText(message);
                                            toast.show();
                                        }

                                    }
                                }
                            } catch (IOException e) {
                                // Read and parse errors are only printed; the user sees nothing
                                // and the dialog stays open.
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure is only logged; no toast or callback follows.
                        LogUtil.d("onFailure"+t.toString());
                    }
                });


            }
        });
    }



    /**
     * 获取验证码
     * @param phone_number 手机号输入框
     * @param bind_phone_get_code 获取验证码按钮
     */
    public void sendCode(EditText phone_number,TextView bind_phone_get_code) {
        // Same empty and 11-character checks as the bind button, with the toast built on the
        // application context.
        String phone = phone_number.getText().toString().trim();
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(),null,Toast.LENGTH_SHORT);
        if (TextUtils.isEmpty(phone)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }
        if (phone.length() != 11) {
            toast.setText("请输入正确手机号码");
            toast.show();
            return;
        }

        // The reply is parsed as in the bind flow: state "1" starts the countdown, and any other
        // state shows the server's message as a long toast.
        HttpClientUtils.getInstance().sendCode(phone, "", "bind", new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                //对返回的response进行解析
                okhttp3.ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String string = null;
                    try {
                        string = responseBody.string();
                        JSONObject jsonObject = new JSONObject(string);
                        String state = jsonObject.optString("state");
                        LogUtil.d("sendCode:" + jsonObject.toString());
                        if (!TextUtils.isEmpty(state)) {
                            if (state.equals("1")) {
                                // The countdown starts only after the server reports state "1", so
                                // a failed send leaves the button free.
                                getCode(bind_phone_get_code);

                            } else  {
                                String message = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(message) && message != null) {
                                    LogUtil.d(message);
                                    Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure"+t.toString());
            }
        });

    }


    /**
     * 验证码发送成功，执行倒计时
     * @param bind_phone_get_code 获取验证码按钮
     */
    public void getCode(TextView bind_phone_get_code) {
        // Confirms the send to the user before the button is locked.
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        toast.setText("发送成功");
        toast.show();


        // Each successful send cancels the previous timer, so only one updates the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // millisUntilFinished is cut down by integer division, so 59400 ms shows "59秒".
        countDownTimer = new CountDownTimer(countdown*1000,1000) {
            @Override
            //每秒刷新剩余秒数
            public void onTick(long millisUntilFinished) {
                // The button is made unclickable on every tick and only made clickable again in
                // onFinish, where the label returns to "发送".
                bind_phone_get_code.setClickable(false);
                bind_phone_get_code.setText(millisUntilFinished /1000+ "秒");
            }

            @Override
            public void onFinish() {
                bind_phone_get_code.setClickable(true);
                bind_phone_get_code.setText("发送");
            }
        }.start();
    }

    /**
     * 关闭弹窗
     */
    public void close() {
        // Setting dialog to null makes a second close() do nothing; the countdown timer stops too.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
