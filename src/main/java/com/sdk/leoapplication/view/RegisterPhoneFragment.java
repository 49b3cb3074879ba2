/*
 * Drives a phone-number sign-up screen that either registers a new number or logs in an existing
 * one. Views are found by resource name at runtime, and clicks are routed through a single
 * onClick. The register button calls phoneIfBind first. That check either reveals a password
 * field, so that the next press calls phoneRegister(true), or calls phoneRegister(false) straight
 * away. A successful registration saves the login data and turns on auto-login. The
 * verification-code button starts a countdown that disables it until the timer ends, and the timer
 * is cancelled when the view is destroyed.
 */
package com.sdk.leoapplication.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gz.lib.LogUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterPhoneFragment extends Fragment implements View.OnClickListener {

    /**
     * View references are assigned in onCreateView and are only valid between that call and
     * onDestroyView.
     */
    private TextView logo_phone_login;
    private FrameLayout iv_close;
    private EditText register_phone_number;
    private TextView register_phone_get_code;
    private Button register_phone_register;
    private EditText register_phone_code;
    private FrameLayout register_accept_agreement_layout;
    private TextView register_phone_show_agreement;
    private CheckBox register_accept_agreement;
    private TextView register_phone_show_privacy;
    private TextView account_register;
    /**
     * Length of the resend lockout in seconds; getCode multiplies it by 1000 to get the timer
     * length in milliseconds.
     */
    private Integer countdown = 60;
    /**
     * Holds the most recent countdown so that onDestroyView can stop it; each successful code
     * request replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Assigned in onCreateView, but phoneRegister creates its own local SpUtil instead of reading
     * this field.
     */
    private SpUtil sp;
    private View zr_dialog_top_icon_layout;
    private EditText zr_ed_register_phone_pwd;
    private TextView zr_dialog_tv_title;

    /**
     * Set by phoneRegister(true) when the password box is left empty, and read in the success
     * callback to choose between the server's plaintext_password and the typed password;
     * phoneRegister(false) leaves it at whatever value it held before.
     */
    private boolean useServerPassword = false;

    public static RegisterPhoneFragment newInstance() {
        LogUtils.w("手机登录界面");
        return new RegisterPhoneFragment();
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
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.w("手机登录界面");
        // The layout and every view id are looked up by string name through ResourcesUtil, so
        // renaming a resource breaks this lookup at runtime rather than at compile time.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "zr_register_phone"), container, false);

        zr_dialog_top_icon_layout = view.findViewById(getViewId("zr_dialog_top_icon_layout"));
        logo_phone_login = zr_dialog_top_icon_layout.findViewById(getViewId("logo_phone_login"));
        zr_dialog_tv_title = zr_dialog_top_icon_layout.findViewById(getViewId("dialog_tv_title"));
        zr_dialog_tv_title.setText("手机登录");
        iv_close = zr_dialog_top_icon_layout.findViewById(getViewId("logo_iv_close"));

        register_phone_number = view.findViewById(getViewId("register_phone_number"));
        register_phone_code = view.findViewById(getViewId("register_phone_code"));
        register_phone_get_code = view.findViewById(getViewId("register_phone_get_code"));
        register_phone_register = view.findViewById(getViewId("register_phone_register"));
        register_accept_agreement_layout = view.findViewById(getViewId("register_accept_agreement_layout"));
        register_accept_agreement = view.findViewById(getViewId("register_accept_agreement"));
        register_phone_show_agreement = view.findViewById(getViewId("register_phone_show_agreement"));
        register_phone_show_privacy = view.findViewById(getViewId("register_phone_show_privacy"));
        account_register = view.findViewById(getViewId("account_register"));
        zr_ed_register_phone_pwd = view.findViewById(getViewId("zr_ed_register_phone_pwd"));

        // The close button is shown only when the SDK reports ismIsAccount(); otherwise this
        // screen cannot be dismissed from its header.
        if (SDK.getInstance().ismIsAccount()) {
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
        }

        logo_phone_login.setOnClickListener(this);
        register_phone_get_code.setOnClickListener(this);
        register_phone_register.setOnClickListener(this);
        register_phone_show_agreement.setText("《用户协议》");
        register_phone_show_agreement.setOnClickListener(this);
        register_phone_show_privacy.setText("《隐私政策》");
        register_phone_show_privacy.setOnClickListener(this);
        account_register.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        sp = SpUtil.init(getContext());

        // Tapping anywhere on the surrounding layout flips the checkbox, so the whole row acts as
        // the toggle; phoneIfBind and phoneRegister both refuse to proceed while it is unchecked.
        register_accept_agreement_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (register_accept_agreement.isChecked()) {
                    register_accept_agreement.setChecked(false);
                } else {
                    register_accept_agreement.setChecked(true);
                }
            }
        });

        return view;
    }

    /**
     * Resolves a view id by its resource name; used throughout in place of generated R constants.
     */
    public int getViewId(String str) {
        return ResourcesUtil.getViewId(getContext(), str);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getViewId(getContext(), "switch_login")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("login"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "register_phone_get_code")) {
            sendCode();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "register_phone_register")) {
            // Fast double-click guard that drops repeated presses, so a second tap cannot start a
            // duplicate bind check or registration request.
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            // The password field starts hidden and becomes visible only after phoneIfBind gets
            // state 0, so this visibility is the flag for which step of the two-step flow the user
            // is on.
            if (zr_ed_register_phone_pwd.getVisibility() != View.VISIBLE) {
                phoneIfBind();
            } else {
                phoneRegister(true);
            }
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "register_phone_show_agreement")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("user"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "register_phone_show_privacy")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("privacy"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "account_register")) {
            // Posts "login" with an extra empty argument, unlike the switch_login branch, which
            // posts "login" alone.
            EventBus.getDefault().post(new SwitchFragmentMessage("login", ""));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "logo_iv_close")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("close", ""));
        }
    }

    /**
     * Validates the number locally before requesting a code, passing an empty second argument and
     * the "general" type. The countdown starts only when the server replies with state "1".
     */
    public void sendCode() {
        String phone_number = register_phone_number.getText().toString().trim();
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        if (TextUtils.isEmpty(phone_number)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }

        // The number must be exactly 11 characters after trimming the ends; "13800138000" passes,
        // while inner spaces count toward the length and fail the check.
        if (phone_number.length() != 11) {
            toast.setText("请输入正确手机号码");
            toast.show();
            return;
        }

        HttpClientUtils.getInstance().sendCode(phone_number, "", "general", new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    String string = body.string();
                    JSONObject object = new JSONObject(string);
                    String state = object.optString("state");
                    LogUtil.d("sendCode:" + object.toString());
                    // state is read as a string, so a missing field gives "" and the reply is
                    // ignored silently, with no toast.
                    if (TextUtils.isEmpty(state)) {
                        return;
                    } else if (state.equals("1")) {
                        getCode();
                    } else {
                        String message = object.optString("message");
                        // Only a non-empty server message is shown, using a long toast; otherwise
                        // a failed request gives no feedback.
                        if (!TextUtils.isEmpty(message) && message != null) {
                            LogUtil.d(message);
                            Toast.makeText(SDK.getInstance().getApplication(), message, Toast.LENGTH_LONG).show();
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
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }


    /**
     * Confirms that the code was sent, then runs a 60 000 ms timer ticking every 1000 ms. A tick
     * at 59 400 ms left shows "59" because of integer division, and onFinish restores the label
     * and clickability.
     */
    public void getCode() {
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        toast.setText("发送成功");
        toast.show();

        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Clickability is turned off on every tick rather than once, which keeps the
                // button locked for the whole countdown.
                register_phone_get_code.setClickable(false);
                register_phone_get_code.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                register_phone_get_code.setClickable(true);
                register_phone_get_code.setText("发送");
            }
        };
        countDownTimer.start();
    }

    /**
     * Checks the agreement and the number, then asks the server whether the number is already
     * bound. The reply decides whether a password must be set first.
     */
    private void phoneIfBind() {
        final String phone_number = register_phone_number.getText().toString().trim();
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        if (!register_accept_agreement.isChecked()) {
            toast.setText("未同意服务协议");
            toast.show();
            return;
        }

        if (TextUtils.isEmpty(phone_number)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }

        if (phone_number.length() != 11) {
            toast.setText("请输入正确的手机号码");
            toast.show();
            return;
        }

        HttpClientUtils.getInstance().phoneIfBind(phone_number, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    String string = body.string();
                    JSONObject object = new JSONObject(string);
                    // optInt returns 0 when state is missing or not a number, so such a reply is
                    // treated like an unbound number and also reveals the password field.
                    int state = object.optInt("state");
                    LogUtils.json(object);
                    if (state == 0) {
                        // Revealing the field changes what the next register press does; onClick
                        // will then call phoneRegister(true) instead of repeating this check.
                        zr_ed_register_phone_pwd.setVisibility(View.VISIBLE);
                        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                        toast.setText("请设置密码");
                        toast.show();
                    } else {
                        // Any non-zero state goes straight to registration without a password
                        // step.
                        phoneRegister(false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    /**
     * Repeats the agreement and number checks, requires a code, and decides whether a password is
     * sent. It then clears the current SDK session when ismIsAccount() is true, submits the
     * registration, and on state "1" saves login data and enables auto-login.
     */
    private void phoneRegister(boolean forPwd) {
        final String phone_number = register_phone_number.getText().toString().trim();
        String phone_code = register_phone_code.getText().toString().trim();
        String password = zr_ed_register_phone_pwd.getText().toString().trim();
        boolean withPassword = false;
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);

        if (!register_accept_agreement.isChecked()) {
            toast.setText("未同意服务协议");
            toast.show();
            return;
        }

        if (TextUtils.isEmpty(phone_number)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }

        if (phone_number.length() != 11) {
            toast.setText("请输入正确的手机号码");
            toast.show();
            return;
        }

        if (TextUtils.isEmpty(phone_code)) {
            toast.setText("验证码不能为空");
            toast.show();
            return;
        }
        // With forPwd true, an empty password means the server will supply one, so withPassword
        // stays false; 6 to 20 characters sends it; any other length stops with a toast. For
        // example, "abc12" (5 characters) is rejected.
        if (forPwd) {
            if (TextUtils.isEmpty(password)) {
                useServerPassword = true;
            } else if (password.length() < 6 || password.length() > 20) {
                toast.setText("密码过短或过长，密码为6-20个字母或数字");
                toast.show();
                return;
            } else {
                useServerPassword = false;
                withPassword = true;
            }
        } else {
            withPassword = forPwd;
        }

        // Blanks the existing user's token and removes the user from the SDK before registering,
        // so the old session is dropped even if the request then fails.
        if (SDK.getInstance().ismIsAccount()) {
            UserInfo userInfo = SDK.getInstance().getUserInfo();
            if (userInfo != null) {
                userInfo.setSdkToken("");
                SDK.getInstance().setUserInfo(null);
            }
        }
        HttpClientUtils.getInstance().registerByPhone(withPassword, phone_number, phone_code, password, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    String string = body.string();
                    JSONObject object = new JSONObject(string);
                    String state = object.optString("state");
                    // The logged copy has plaintext_password removed by describeResponse, so a
                    // server-generated password does not appear in the debug log.
                    LogUtil.d("submit:" + describeResponse(string));
                    if (TextUtils.isEmpty(state)) {
                        return;
                    } else if (state.equals("1")) {
                        SpUtil sp = SpUtil.init(getContext());
                        JSONObject dataObj = object.optJSONObject("data");
                        // Reads user_id from the data object and reports it as the registered
                        // account id before the login data is stored.
                        String userId = dataObj.optString("user_id");
                        StatisticsImpl.getInstance().setRegisterAccountID(userId);//发送统计信息

                        // The password saved with the login data is the server's
                        // plaintext_password when the user left the box empty, and the typed
                        // password otherwise.
                        if (useServerPassword) {
                            LoginDataUtil.saveDataJsonObject(object, sp, "NORMAL", dataObj.optString("plaintext_password"));
                        } else {
                            LoginDataUtil.saveDataJsonObject(object, sp, "NORMAL", password);
                        }
                        // Auto-login is enabled only on the success path; error states just show
                        // the server message.
                        SDK.getInstance().setAutoLogin(true);
                    } else {
                        String message = object.optString("message");
                        if (!TextUtils.isEmpty(message) && message != null) {
                            toast.setText(message);
                            toast.show();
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
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    /**
     * Parses the raw body again into a separate object and drops data.plaintext_password from it,
     * leaving the caller's parsed object untouched. Unparseable input logs as an empty string.
     */
    private static String describeResponse(String raw) {
        try {
            JSONObject copy = new JSONObject(raw);
            JSONObject data = copy.optJSONObject("data");
            if (data != null) {
                data.remove("plaintext_password");
            }
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

}
