/*
 * Shows a new-user registration form, built from a layout and view ids looked up by name at
 * runtime. As soon as the view is created, it asks the server for a random account and fills the
 * username and both password fields with it. On submit, it checks the agreement box and the field
 * lengths in a fixed order, then sends the registration through HttpClientUtils. On success it
 * stores the credentials and login data and turns on auto-login. Navigation requests (login,
 * agreement, privacy, close) are posted as SwitchFragmentMessage events on the default EventBus
 * for whatever host listens to them.
 */
package com.sdk.leoapplication.view;

import android.os.Bundle;
import android.text.InputType;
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

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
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
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterAccountFragment extends Fragment implements View.OnClickListener {
    private EditText register_account_username;
    private EditText register_account_password;
    private EditText register_confirm_account_password;
    private Button register_account_register;
    /**
     * Hold the last random account returned by autoRegister; they are set only on a successful
     * random-register response.
     */
    private String tempUserName;
    private String tempPsw;
    private SpUtil sp;
    private CheckBox register_accept_agreement;
    private FrameLayout register_accept_agreement_layout;
    private TextView register_user_show_agreement;
    private TextView register_user_show_privacy;
    private TextView phone_register;
    private TextView logo_phone_login;
    private FrameLayout iv_close;

    private View zr_dialog_top_icon_layout;
    private TextView zr_dialog_tv_title;

    public RegisterAccountFragment() {
    }

    /**
     * Takes no arguments, so the fragment needs no Bundle state to be restored.
     */
    public static RegisterAccountFragment newInstance() {
        return new RegisterAccountFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved from its name through ResourcesUtil, and every findViewById
        // below does the same through getViewId.
        View rootView = inflater.inflate(ResourcesUtil.getLayoutId(getContext(),"zr_register_account"), container, false);
        //登录注册弹窗提示语
        zr_dialog_top_icon_layout = rootView.findViewById(getViewId("zr_dialog_top_icon_layout"));
        // The header views are searched inside the top icon layout, not the whole root, so their
        // ids only need to be unique within that header.
        logo_phone_login = zr_dialog_top_icon_layout.findViewById(getViewId("logo_phone_login"));
        iv_close = zr_dialog_top_icon_layout.findViewById(getViewId("logo_iv_close"));
        zr_dialog_tv_title = zr_dialog_top_icon_layout.findViewById(getViewId("dialog_tv_title"));
        zr_dialog_tv_title.setText("新用户注册");

        register_account_username = rootView.findViewById(getViewId("register_account_username"));
        register_account_password = rootView.findViewById(getViewId("register_account_password"));
        register_confirm_account_password = rootView.findViewById(getViewId("register_confirm_account_password"));
        register_account_register = rootView.findViewById(getViewId("register_account_register"));
        register_accept_agreement_layout = rootView.findViewById(getViewId("register_accept_agreement_layout"));
        register_accept_agreement = rootView.findViewById(getViewId("register_accept_agreement"));
        register_user_show_agreement = rootView.findViewById(getViewId("register_user_show_agreement"));
        register_user_show_privacy = rootView.findViewById(getViewId("register_user_show_privacy"));
        phone_register = rootView.findViewById(getViewId("phone_register"));

        // The close button is shown only when the SDK reports ismIsAccount as true; otherwise it
        // is removed from layout with GONE.
        if (SDK.getInstance().ismIsAccount()) {
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
        }
        // Every listener here is this fragment, so all of these clicks go to onClick, which tells
        // them apart by resource id.
        logo_phone_login.setOnClickListener(this);
        register_account_register.setOnClickListener(this);

        register_user_show_agreement.setText("《用户协议》");
        register_user_show_agreement.setOnClickListener(this);
        register_user_show_privacy.setText("《隐私政策》");
        register_user_show_privacy.setOnClickListener(this);
        phone_register.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        //自动注册账号
        autoRegister();
        // By this point autoRegister has already queued its request. Its callback writes only into
        // the EditText fields bound above, not into this field.
        sp = SpUtil.init(getContext());
        // Makes the whole agreement row toggle the checkbox, so a tap on the label text also
        // checks or unchecks it.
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
        return rootView;

    }
    //获取Id
    public int getViewId(String idName) {
        // Resolves a view id from its resource name for this fragment's context.
        return ResourcesUtil.getViewId(getContext(), idName);
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves its id name again and compares it with the clicked view. The first
        // match wins, and a view matching none of them does nothing. Note that phone_register
        // posts the same "login" message as switch_login.
        if(v.getId() == ResourcesUtil.getViewId(getContext(),"switch_login")){
            EventBus.getDefault().post(new SwitchFragmentMessage("login",""));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(),"register_account_register")){
            //注册账号
            if (JJUtils.isFastDoubleClick()){
                return;
            }
            accountRegister();
        }else if (v.getId() == ResourcesUtil.getViewId(getContext(),"register_user_show_agreement")){
            EventBus.getDefault().post(new SwitchFragmentMessage("user",""));
        }else if (v.getId() == ResourcesUtil.getViewId(getContext(),"register_user_show_privacy")){
            EventBus.getDefault().post(new SwitchFragmentMessage("privacy",""));
        }else if (v.getId() == ResourcesUtil.getViewId(getContext(),"phone_register")){
            //手机登录注册
            EventBus.getDefault().post(new SwitchFragmentMessage("login",""));
        }else if(v.getId() == ResourcesUtil.getViewId(getContext(),"logo_iv_close")){
            EventBus.getDefault().post(new SwitchFragmentMessage("close", ""));
        }
    }
    /**
     * 获取随机账号
     */
    private void autoRegister() {
        SdkManager sdkManager = SdkManager.getInstance();
        // Sends the SDK's public parameters to the random-register endpoint asynchronously.
        // Retrofit on Android delivers these callbacks on the main thread, which lets them update
        // the EditTexts directly.
        RetrofitClient.getInstance("https://sdk.example/").create(Apis.class).randomRegister(sdkManager.getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The toast is created against the application context with no text; each branch
                // sets the text before showing it.
                Toast toast = Toast.makeText(SDK.getInstance().getApplication(),null,Toast.LENGTH_SHORT);
                ResponseBody body = response.body();
                // A null body, as Retrofit returns for unsuccessful HTTP responses, ends the
                // callback silently with no toast.
                if (body == null) {
                    return;
                }
                try {
                    String string = body.string();
                    JSONObject jsonObject = new JSONObject(string);
                    String state = jsonObject.optString("state");
                    LogUtil.d("autoRegister:" + state);
                    // Only the state "1" counts as success. An empty or missing state does
                    // nothing, and any other value shows the server message.
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            // getJSONObject throws JSONException if "data" is missing; the catch
                            // below logs it and the fields stay empty.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String username = dataObject.optString("username");
                            String password = dataObject.optString("password");
                            register_account_username.setText(username);
                            register_account_password.setText(password);
                            //密码显示为明文
                            register_account_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            register_confirm_account_password.setText(password);
                            //密码在动态修改EditText时，保持明文格式
                            register_confirm_account_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            tempUserName = username;
                            tempPsw = password;
                            toast.setText( "请牢记账号密码");
                            toast.show();
                        } else {
                            // getString throws when "message" is absent, which lands in the catch
                            // below instead of showing a toast.
                            String msg = jsonObject.getString("message");
                            if (!TextUtils.isEmpty(msg) && msg != null) {
                                toast.setText(msg);
                                toast.show();
                            }
                        }
                    }
                } catch (IOException | JSONException e) {
                    // Both read and parse failures are only printed; the user sees no message.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged; the form stays editable for manual entry.
                LogUtil.d("onFailure" + t.toString());
            }
        });
    }

    /**
     * 账号密码注册
     */
    private void accountRegister() {
        // Trimmed text is used both for validation and for the request, so surrounding spaces
        // never count toward the length limits.
        String username = register_account_username.getText().toString().trim();
        String password = register_account_password.getText().toString().trim();
        String confirmPassword = register_confirm_account_password.getText().toString().trim();
        // One toast is shared by every validation branch and by the response callback below.
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(),null,Toast.LENGTH_SHORT);
        // Checks run in order: agreement, username empty, username length 6–12, password empty,
        // password length 6–20, confirm empty, confirm length 6–20, then equality. Only the first
        // failure is reported. For example, a 5-character username with an empty password shows
        // only the username-length message.
        if (!register_accept_agreement.isChecked()) {//是否同意服务协议
            toast.setText( "未同意服务协议");
            toast.show();
        } else {
            if (TextUtils.isEmpty(username)) {
                toast.setText("用户名不能为空");
                toast.show();
            } else {
                int usernameLength = username.length();
                if (usernameLength >= 6 && usernameLength <= 12) {
                    if (TextUtils.isEmpty(password)) {
                        toast.setText( "密码不能为空");
                        toast.show();
                    } else {
                        int passwordLength = password.length();
                        if (passwordLength >= 6 && passwordLength <= 20) {
                            if (TextUtils.isEmpty(confirmPassword)) {
                                toast.setText("确定密码不能为空");
                                toast.show();
                            } else {
                                int confirmPasswordLength = confirmPassword.length();
                                if (confirmPasswordLength >= 6 && confirmPasswordLength <= 20) {
                                    if (confirmPassword.equals(password)) {
                                        // In account mode, the current user's token is blanked and
                                        // the SDK's user info cleared before the new account is
                                        // registered, so the previous session no longer holds.
                                        if (SDK.getInstance().ismIsAccount()) {
                                            UserInfo userInfo = SDK.getInstance().getUserInfo();
                                            if (userInfo != null) {
                                                userInfo.setSdkToken("");
                                                SDK.getInstance().setUserInfo(null);
                                            }
                                        }
                                        // The username and password are sent as they are; the
                                        // callback runs later and closes over these local values
                                        // and the shared toast.
                                        HttpClientUtils.getInstance().accountRegister(username, password, new HttpClientUtils.HttpClientCallback() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                ResponseBody body = response.body();
                                                if (body == null) {
                                                    return;
                                                }
                                                try {
                                                    String string = body.string();
                                                    JSONObject jsonObject = new JSONObject(string);
                                                    String state = jsonObject.optString("state");
                                                    LogUtil.d("submitRegister:" + jsonObject.toString());
                                                    if (!TextUtils.isEmpty(state)) {
                                                        if (state.equals("1")) {
                                                            JSONObject dataJson = jsonObject.optJSONObject("data");
                                                            String user_id = dataJson.optString("user_id");
                                                            // The returned user_id is handed to statistics as
                                                            // the ID of the newly registered account.
                                                            StatisticsImpl.getInstance().setRegisterAccountID(user_id);
                                                            // A fresh local SpUtil is used here, shadowing the
                                                            // sp field.
                                                            SpUtil sp = SpUtil.init(getContext());
                                                            sp.putString("username", username);
                                                            sp.putString("password", password);
                                                            toast.setText( "注册成功");
                                                            toast.show();
                                                            // Auto-login is turned on so the stored credentials
                                                            // can be used for the next login.
                                                            SDK.getInstance().setAutoLogin(true);
                                                            // This re-reads the username field, so the stored
                                                            // name follows the field's current text rather than
                                                            // the value captured when the request was sent.
                                                            sp.putString("username", register_account_username.getText().toString().trim());
                                                            // Hands the whole response to LoginDataUtil along
                                                            // with the preferences and the login type "NORMAL",
                                                            // so the login data is saved from the registration
                                                            // result.
                                                            LoginDataUtil.saveDataJsonObject(jsonObject, sp, "NORMAL", "");
                                                        } else {
                                                            // optString returns an empty string for a missing
                                                            // message, in which case no toast is shown.
                                                            String msg = jsonObject.optString("message");
                                                            if (!TextUtils.isEmpty(msg) && msg != null) {
                                                                toast.setText( msg);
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
                                                LogUtil.d("onFailure" + t.toString());
                                            }
                                        });
                                    }else{
                                        // Reached only when both passwords are 6–20 characters
                                        // long but differ after trimming.
                                        toast.setText( "两次密码输入不一致，请重新输入");
                                        toast.show();
                                    }
                                } else {
                                    toast.setText( "确定密码过短或过长，密码为6-20个字母或数字");
                                    toast.show();
                                }
                            }
                        } else {
                            toast.setText( "密码过短或过长，请输入6到20位的密码");
                            toast.show();
                        }
                    }
                } else {
                    toast.setText( "用户名过短或过长，请输入6到12位的用户名");
                    toast.show();
                }
            }
        }
    }

}
