/*
 * Account-and-password login screen of the SDK login flow. onCreateView inflates a layout looked
 * up by name, finds views by resource-name ids, and sets what is visible from the saved accounts
 * in DbHelper, from SDK config values and from the SDK account flag. Every clickable view is
 * routed to onClick, which matches ids by name and posts SwitchFragmentMessage events on EventBus
 * to change screens. Submitting checks the input and calls HttpClientUtils.userLogin. A state of
 * "1" saves the credentials through SpUtil and LoginDataUtil, and the other outcomes report code 4
 * via SDK.sendResult. One-tap phone login goes through OneLoginUtils, whose callbacks write to the
 * same sp, which is only assigned at the end of onCreateView.
 */
package com.sdk.leoapplication.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.onelogin.OneLoginResult;
import com.sdk.leoapplication.util.onelogin.OneLoginUtils;
import com.sdk.leoapplication.util.sql.DbHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 账号登录页
 */
public class LoginFragment extends Fragment implements  View.OnClickListener {
    private TextView logo_phone_login;
    private EditText login_account_password;
    private TextView show_agreement;
    private EditText login_account_username;
    private TextView login_account_forget_password;
    private TextView login_get_code;
    private Button login_account_login;
    private LinearLayout account_select_layout;
    private LinearLayout phone_login_account_register_layout;
    private LinearLayout login_account_register_layout;
    private ImageView qq_login;
    private ImageView wx_login;
    private ImageView phone_login;
    private TextView zr_login_account_version_tv;
    private String loginType = "1";

    private SpUtil sp;
    private View zr_dialog_top_icon_layout;
    private FrameLayout iv_close;
    /**
     * Static, so a value stored here is shared by every instance of this fragment. When it is
     * non-empty, onCreateView shows it as the username hint, and submitLogin then uses that hint
     * if the field is left blank.
     */
    public static String userName = "";
    private OneLoginUtils oneLoginUtils;
    /**
     * Callbacks from OneLoginUtils. A message of "0" switches to the phone-number screen, and
     * state 2 stores the one-tap login result; both rely on sp having been set in onCreateView.
     */
    private OneLoginResult oneLoginResult = new OneLoginResult() {
        @Override
        public void onResult(String msg, int code) {
            super.onResult(msg, code);
            if (msg.equals("0")) {
                //显示手机号码登录
                EventBus.getDefault().post(new SwitchFragmentMessage("phone_register",""));
            }
        }

        @Override
        public void onResult(int state, JSONObject jsonObject) {
            super.onResult(state, jsonObject);
            if (state == 2) {
                //一键登录
                String mobileUserName = jsonObject.optString("username");
                sp.putString("username", mobileUserName);
                // The password argument is empty because this path has no password typed by the
                // user; the response is saved under the "oneLogin" tag.
                LoginDataUtil.saveDataJsonObject(jsonObject, sp, "oneLogin", "");
            }
        }
    };


    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout and every view id are resolved from resource names at runtime through
        // ResourcesUtil rather than from generated R constants.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "zr_login_account"), container, false);
        // Built with the SDK's host activity, not this fragment's context, and reports back
        // through oneLoginResult.
        oneLoginUtils = new OneLoginUtils(SDK.getInstance().getActivity(), oneLoginResult);
        zr_dialog_top_icon_layout = view.findViewById(getViewId("zr_dialog_top_icon_layout"));
        // The phone-login icon and the close button are looked up inside the header layout, not
        // the whole view.
        logo_phone_login = zr_dialog_top_icon_layout.findViewById(getViewId("logo_phone_login"));
        iv_close = zr_dialog_top_icon_layout.findViewById(getViewId("logo_iv_close"));

        login_account_username = view.findViewById(getViewId("login_account_username"));
        login_account_password = view.findViewById(getViewId("login_account_password"));
        login_account_forget_password = view.findViewById(getViewId("login_account_forget_password"));
        login_get_code = view.findViewById(getViewId("login_get_code"));
        login_account_login = view.findViewById(getViewId("login_account_login"));
        account_select_layout = view.findViewById(getViewId("account_select_layout"));
        phone_login_account_register_layout = view.findViewById(getViewId("phone_login_account_register_layout"));
        login_account_register_layout = view.findViewById(getViewId("login_account_register_layout"));
        show_agreement = view.findViewById(getViewId("show_agreement"));
        qq_login = view.findViewById(getViewId("qq_login"));
        wx_login = view.findViewById(getViewId("wx_login"));
        phone_login = view.findViewById(getViewId("phone_login"));
        zr_login_account_version_tv = view.findViewById(getViewId("zr_login_account_version_tv"));
        // When the config game_id equals "11" the label is INVISIBLE, which keeps its layout
        // space, instead of GONE.
        if (!SdkManager.readSdkConfig("game_id").equals("11")){
            zr_login_account_version_tv.setVisibility(View.VISIBLE);
        }else {
            zr_login_account_version_tv.setVisibility(View.INVISIBLE);
        }


        // If saved accounts exist, the history selector and the login_account_register_layout link
        // are shown; if none exist, the selector is hidden and phone_login_account_register_layout
        // is shown instead. Both register views lead to "account_register" in onClick.
        if (!DbHelper.getInstance().getAllUser().isEmpty()) {
            account_select_layout.setVisibility(View.VISIBLE);
            phone_login_account_register_layout.setVisibility(View.GONE);
            login_account_register_layout.setVisibility(View.VISIBLE);
        } else {
            account_select_layout.setVisibility(View.GONE);
            phone_login_account_register_layout.setVisibility(View.VISIBLE);
            login_account_register_layout.setVisibility(View.GONE);
        }

        if (userName != null && !userName.equals("")) {
            login_account_username.setHint(userName);
        }

        logo_phone_login.setVisibility(View.VISIBLE);
        // The close button appears only while SDK.ismIsAccount() is true; otherwise it is removed
        // from layout.
        if (SDK.getInstance().ismIsAccount()) {
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
        }
        // Switch value "2" shows the configured service_qq_group number, and any other value shows
        // service_qq. onClick reads the same switch to decide what a tap on this label does.
        if (SdkManager.readSdkConfig("qq_and_group_switch").equals("2")){
            zr_login_account_version_tv.setText("客服:" + SdkManager.readSdkConfig("service_qq_group"));
        }else {
            zr_login_account_version_tv.setText("客服:" + SdkManager.readSdkConfig("service_qq"));
        }
        login_account_forget_password.setOnClickListener(this);
        login_get_code.setOnClickListener(this);
        login_account_login.setOnClickListener(this);
        account_select_layout.setOnClickListener(this);
        phone_login_account_register_layout.setOnClickListener(this);
        login_account_register_layout.setOnClickListener(this);
        show_agreement.setOnClickListener(this);
        qq_login.setOnClickListener(this);
        wx_login.setOnClickListener(this);
        phone_login.setOnClickListener(this);
        logo_phone_login.setOnClickListener(this);
        zr_login_account_version_tv.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // Assigned last; the login callback and oneLoginResult write through sp, so they need
        // onCreateView to have finished.
        sp = SpUtil.init(getContext());
        return view;
    }

    /**
     * Looks the id up by name on each call, so it needs an attached context.
     */
    public int getViewId(String id) {
        return ResourcesUtil.getViewId(getContext(), id);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared by resolving each resource name again on every click. Most branches
        // only post a SwitchFragmentMessage and leave the actual screen change to the EventBus
        // subscriber.
        if (v.getId() == ResourcesUtil.getViewId(getContext(), "login_account_forget_password")) {
            //跳转到找回密码
            EventBus.getDefault().post(new SwitchFragmentMessage("forget"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "login_get_code")) {
            //获取验证码暂不处理
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "account_select_layout")) {
            //历史记录
            EventBus.getDefault().post(new SwitchFragmentMessage("history_login"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "login_account_login")) {
            //提交登录
            if (JJUtils.isFastDoubleClick()) {
                // Drops rapid repeated taps so that a single press cannot send several login
                // requests.
                return;
            }
            submitLogin();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "phone_login_account_register_layout")) {
            //跳转到注册
            EventBus.getDefault().post(new SwitchFragmentMessage("account_register"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "login_account_register_layout")) {
            //跳转到注册
            EventBus.getDefault().post(new SwitchFragmentMessage("account_register"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "show_agreement")) {
            //跳转到用户协议
            EventBus.getDefault().post(new SwitchFragmentMessage("user"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "qq_login") ||
                v.getId() == ResourcesUtil.getViewId(getContext(), "wx_login")) {
            //QQ登录
            //微信登录
            //暂无接入
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "phone_login")) {
            //快速登录
            quickLogin();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "zr_login_account_version_tv")) {
            //客服QQ号，去掉"客服:"前缀
            String qq = zr_login_account_version_tv.getText().toString().trim().substring(3);
            // The qq value drops the three-character prefix "客服:" that onCreateView writes, so
            // "客服:12345" becomes "12345". With switch "2", the group key from config is used
            // instead and qq is not passed on.
            if (SdkManager.readSdkConfig("qq_and_group_switch").equals("2")){
                //加群
                if (SdkManager.readSdkConfig("qq_group_key")!=null){
                    JJUtils.joinQQGroup(getContext(), SdkManager.readSdkConfig("qq_group_key"));
                }
            }else {
                JJUtils.getQQApi(getContext(),qq);
            }

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "logo_iv_close")) {
            //关闭界面
            EventBus.getDefault().post(new SwitchFragmentMessage("close", ""));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "logo_phone_login")) {
            //手机号码注册
            EventBus.getDefault().post(new SwitchFragmentMessage("phone_register", ""));
        }
    }
    //一键登录，请求token
    public void quickLogin() {
        if (OneLoginUtils.isPreGetTokenResultValidate()) {
            // Starts the token request; the outcome arrives later in oneLoginResult rather than as
            // a return value.
            oneLoginUtils.requestToken(true);
        } else {
            oneLoginUtils.requestToken(true);
        }
    }
    //提交登录
    private void submitLogin() {
        // One Toast is created with the application context and null text, then filled by setText
        // for whichever check fails first.
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);

        // Returns after only logging, with no toast and no sendResult call.
        if (!SDK.getInstance().isInitSuccess()) {
            LogUtil.d("submitLogin:未初始化sdk");
            return;
        }
        String user = login_account_username.getText().toString().trim();
        String pwd = login_account_password.getText().toString().trim();

        // A blank field falls back to the hint, which holds userName or the layout's prompt. The
        // prompt text "输入手机号码或用户名" is then treated as no username.
        if (TextUtils.isEmpty(user)) {
            user = login_account_username.getHint().toString().trim();
        }

        if (TextUtils.isEmpty(user) || user.equals("输入手机号码或用户名")) {
            toast.setText("请输入用户名或手机号码");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toast.setText("请输入密码");
            toast.show();
            return;
        }

        // Lengths are checked after trimming: the username must be 6 to 12 characters and the
        // password 6 to 20. For example, "abc12" (5 characters) is rejected and "abc123" passes.
        if (user.length() < 6 || user.length() > 12) {
            toast.setText("用户名过短，用户名为6-12个字母或数字");
            toast.show();
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            toast.setText("用户名或是密码错误");
            toast.show();
            return;
        }
        // When the SDK account flag is set, the current user's token is blanked and the SDK user
        // info is cleared before the new request is sent.
        if (SDK.getInstance().ismIsAccount()) {
            UserInfo userInfo = SDK.getInstance().getUserInfo();
            if (userInfo!=null){
                userInfo.setSdkToken("");
                SDK.getInstance().setUserInfo(null);
            }
        }
        // A copy is needed because user may have been reassigned from the hint, and the anonymous
        // callback can only capture effectively final locals; pwd is never reassigned, so it is
        // captured directly.
        String finalUser = user;
        HttpClientUtils.getInstance().userLogin(user, pwd, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                ResponseBody body = response.body();
                // A null body returns at once, with no toast and no result reported.
                if (body == null) return;
                try {
                    // string() reads the whole body once. A read failure and malformed JSON both
                    // end in result code 4.
                    String result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.optString("state");
                    LogUtil.d("submitLogin:" + jsonObject.toString());
                    // A missing or empty state does nothing. "1" saves the username, the password
                    // and the response with the "NORMAL" tag. Any other state shows the server
                    // message, if one is present, and reports code 4.
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            //登录成功
                            sp.putString("username", finalUser);
                            sp.putString("password", pwd);
                            LoginDataUtil.saveDataJsonObject(jsonObject, sp, "NORMAL", pwd);
                        } else {
                            String message = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(message) && message != null) {
                                toast.setText(message);
                                toast.show();
                            }
                            // Code 4 is the result this class sends on every failed login path: a
                            // rejected state, a read or parse error, and a network failure.
                            SDK.getInstance().sendResult(4, null);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    SDK.getInstance().sendResult(4, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    SDK.getInstance().sendResult(4, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport-level failure, such as no connection, is only logged and reported as
                // code 4, with no toast.
                LogUtil.d("onResponse,onFailure" + t.toString());
                SDK.getInstance().sendResult(4, null);
            }
        });
    }
}
