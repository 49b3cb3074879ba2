/*
 * Password-reset screen: the user enters an 11-character phone number, requests a verification
 * code, then submits the code with a new password. onCreateView resolves every view by resource
 * name at runtime and routes all clicks through onClick. sendCode validates the phone, calls
 * HttpClientUtils.sendCode and, unless the server reports a non-"1" state, starts a 60-second
 * resend countdown via getCode. submitResetPwd validates all three fields, calls modifyPsw and, on
 * state "1", stores the credentials in SpUtil and DbHelper before posting a SwitchFragmentMessage
 * back to "login". Leaving this screen happens only through those EventBus messages, and
 * onDestroyView stops the countdown.
 */
package com.sdk.leoapplication.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetPwdFragment extends Fragment implements View.OnClickListener{

    private LinearLayout account_back;
    private EditText register_phone_number;
    private EditText register_phone_code;
    private TextView find_account_password_get_code;
    private EditText register_account_password;
    private Button forget_phone_password;
    /**
     * Preferences store that receives the phone and new password after a successful reset;
     * assigned in onCreateView, so clicks before that would find it null.
     */
    private SpUtil sp;
    private FrameLayout iv_close;
    /**
     * Countdown length in seconds; getCode multiplies it by 1000, giving a 60000 ms timer.
     */
    private Integer countdown=60;
    /**
     * Only one timer is kept: getCode cancels the previous one before replacing it, and
     * onDestroyView cancels the current one.
     */
    private CountDownTimer countDownTimer;

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its callbacks no longer update the button after the view
        // hierarchy is gone.
        if(countDownTimer!=null)countDownTimer.cancel();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "zr_forget_password"),
                container, false);
        account_back= view.findViewById(getViewId("account_back"));
        register_phone_number= view.findViewById(getViewId("register_phone_number"));
        register_phone_code= view.findViewById(getViewId("register_phone_code"));
        find_account_password_get_code= view.findViewById(getViewId("find_account_password_get_code"));
        register_account_password= view.findViewById(getViewId("register_account_password"));
        forget_phone_password= view.findViewById(getViewId("forget_phone_password"));
        iv_close= view.findViewById(getViewId("iv_close"));
        // The close button is shown only when SDK.getInstance().ismIsAccount() is true; otherwise
        // the user can leave only through the back link.
        if(SDK.getInstance().ismIsAccount()){
            iv_close.setVisibility(View.VISIBLE);
        }else{
            iv_close.setVisibility(View.GONE);
        }
        account_back.setOnClickListener(this);
        find_account_password_get_code.setOnClickListener(this);
        forget_phone_password.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        sp=SpUtil.init(getContext());
        return view;
    }

    /**
     * Resolves a view id from its resource name; onClick repeats the same lookup to tell which
     * view was tapped.
     */
    public int getViewId(String viewName){
        return ResourcesUtil.getViewId(getContext(), viewName);
    }



    @Override
    public void onClick(View view) {
        // Each branch compares the tapped id with an id looked up by name, because there are no
        // compile-time constants to switch on.
        if(view.getId()==ResourcesUtil.getViewId(getContext(), "account_back")){
            EventBus.getDefault().post(new SwitchFragmentMessage("login", ""));
        }else if(view.getId()==ResourcesUtil.getViewId(getContext(), "find_account_password_get_code")){
            // Sending a code has no double-click guard here; the countdown disables the button
            // only after the server replies.
            sendCode();
        }else if(view.getId()==ResourcesUtil.getViewId(getContext(), "forget_phone_password")){

            //防双击处理
            if(JJUtils.isFastDoubleClick())return;
            // Reached only when JJUtils.isFastDoubleClick() reports the tap was not a rapid
            // repeat, so one submit does not fire two modifyPsw requests.
            submitResetPwd();
        }else if(view.getId()==ResourcesUtil.getViewId(getContext(), "iv_close")){
            EventBus.getDefault().post(new SwitchFragmentMessage("close", ""));
        }
    }

    public void sendCode(){
        String phone=register_phone_number.getText().toString().trim();
        // A single Toast is created and reused for every message, including those shown later from
        // the network callback.
        Toast toast=Toast.makeText(SDK.getInstance().getApplication(), null,Toast.LENGTH_SHORT);
        if(TextUtils.isEmpty(phone)){
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }
        // Only the length is checked: any 11-character string passes, digits or not.
        if(phone.length()!=11){
            toast.setText("请输入正确手机号码");
            toast.show();
            return;
        }

        // The code is requested with the "editpwd" purpose string; the reply is handled
        // asynchronously in the callback below.
        HttpClientUtils.getInstance().sendCode(phone, "", "editpwd", new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                ResponseBody body=response.body();

                if(body==null)return;

                try {
                    String str=body.string();
                    JSONObject json=new JSONObject(str);
                    String state=json.optString("state");
                    LogUtil.d("sendCode:"+json.toString());
                    // Only a present state other than "1" counts as failure; a reply with no state
                    // at all falls through to getCode as if it had succeeded.
                    if(!TextUtils.isEmpty(state)&&!state.equals("1")){
                        String message=json.optString("message");
                        if(!TextUtils.isEmpty(message)&&message!=null) {
                            LogUtil.d(message);
                            toast.setText(message);
                            toast.show();
                        }
                        return;
                    }
                    getCode();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged; the user gets no toast and the button stays
                // clickable.
                LogUtil.d("onResponse,onFailure"+t.toString());
            }
        });


    }



    //倒计时 获取验证码
    public void getCode(){
        Toast toast=Toast.makeText(SDK.getInstance().getApplication(), null,Toast.LENGTH_SHORT);
        toast.setText("发送成功");
        toast.show();
        // Tick interval in ms; the timer runs countdown*time = 60*1000 = 60000 ms with one tick
        // per second.
        int time=1000;
        if(countDownTimer!=null)countDownTimer.cancel();
        countDownTimer=new CountDownTimer(this.countdown*time,time) {
            @Override
            public void onTick(long l) {
                // The button is disabled and relabelled on every tick; integer division truncates,
                // so 59400 ms left shows as 59.
                find_account_password_get_code.setClickable(false);
                find_account_password_get_code.setText((l/1000)+"秒");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again so another code can be
                // requested.
                find_account_password_get_code.setClickable(true);
                find_account_password_get_code.setText("发送");
            }
        };
        countDownTimer.start();
    }

    /**
     * Checks run in order (phone empty, phone length, code empty, password empty, password length)
     * and stop at the first failure with a toast.
     */
    public void submitResetPwd(){
        String phone=register_phone_number.getText().toString().trim();
        String code=register_phone_code.getText().toString().trim();
        String pwd=register_account_password.getText().toString().trim();
        Toast toast=Toast.makeText(SDK.getInstance().getApplication(), null,Toast.LENGTH_SHORT);
        if(TextUtils.isEmpty(phone)){
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }
        if(phone.length()!=11){
            toast.setText("请输入正确的手机号码");
            toast.show();
            return;
        }
        if(TextUtils.isEmpty(code)){
            toast.setText("验证码不能为空");
            toast.show();
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            toast.setText("密码不能为空");
            toast.show();
            return;
        }
        // Password length must be 6 to 20 inclusive: 5 or 21 characters are rejected, 6 and 20
        // pass.
        if(pwd.length()<6||pwd.length()>20){
            toast.setText("密码过短，用户名为6-20个字母或数字");
            toast.show();
            return;
        }

        // The callback reuses the local phone and pwd values captured at submit time, not the
        // current field contents.
        HttpClientUtils.getInstance().modifyPsw(phone, code, pwd, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                ResponseBody body=response.body();

                if(body==null)return;

                try {
                    String str=body.string();
                    JSONObject json=new JSONObject(str);
                    String state=json.optString("state");
                    LogUtil.d("submit:"+json.toString());
                    // A reply with an empty state is ignored silently: no toast, no navigation.
                    if(!TextUtils.isEmpty(state)){
                        if(state.equals("1")){
                            JSONObject data=json.optJSONObject("data");
                            String user_id=data.optString("user_id");
                            // The new credentials are saved under the keys "username" and
                            // "password" before the database update and navigation.
                            sp.putString("username",phone);
                            sp.putString("password",pwd);
                            toast.setText("修改成功,请登入");
                            toast.show();
                            //更新本地数据库中保存的密码
                            DbHelper.getInstance().resetPassword(user_id,pwd);
                            //返回登陆界面
                            EventBus.getDefault().post(new SwitchFragmentMessage("login",phone));
                        }else{
                            // On a non-"1" state the server's message is shown only if it is
                            // non-empty; otherwise nothing is displayed.
                            String message=json.optString("message");
                            if(!TextUtils.isEmpty(message)&&message!=null) {
                                toast.setText(message);
                                toast.show();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure"+t.toString());
            }
        });


    }


}
