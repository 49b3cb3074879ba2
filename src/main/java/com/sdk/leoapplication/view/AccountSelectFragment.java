/*
 * Shows the account picker for login: up to ten saved accounts from DbHelper, newest first, plus
 * buttons for quick phone login, switching to the full login screen and closing. Tapping a saved
 * account logs in again either by username and password or by uid and token, depending on which
 * fields the stored row holds. On success the credentials go to SpUtil and the response to
 * LoginDataUtil, while most failures report code 4 through SDK.sendResult. Screen changes are
 * requested by posting SwitchFragmentMessage events on EventBus, and the quick phone flow answers
 * through the oneLoginResult callback.
 */
package com.sdk.leoapplication.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.SDK;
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
import com.sdk.leoapplication.util.sql.UserData;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AccountSelectFragment extends Fragment implements View.OnClickListener {
    private ListView account_listview;
    private ImageView qq_login, wx_login, phone_login, qrcode_login;
    private LinearLayout switch_login;
    private SpUtil sp;
    private OneLoginUtils oneLoginUtils;
    private FrameLayout iv_close;
    /**
     * Holds the account chosen by the latest list tap. The network callbacks read it later, so a
     * tap made before a response arrives changes which account those callbacks store.
     */
    private UserData mUserData;
    private int mSelectPosition;

    public static AccountSelectFragment newInstance() {
        return new AccountSelectFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "zr_account_select_layout"), container, false);
        // oneLoginResult is a field initializer, so it already exists when it is handed to
        // OneLoginUtils here; the helper is built with the SDK's activity.
        oneLoginUtils = new OneLoginUtils(SDK.getInstance().getActivity(), oneLoginResult);
        account_listview = view.findViewById(getViewId("account_listview"));
        qq_login = view.findViewById(getViewId("qq_login"));
        wx_login = view.findViewById(getViewId("wx_login"));
        phone_login = view.findViewById(getViewId("phone_login"));
        qrcode_login = view.findViewById(getViewId("qrcode_login"));
        switch_login = view.findViewById(getViewId("switch_login"));
        iv_close = view.findViewById(getViewId("iv_close"));

        // The close button is visible only when SDK.ismIsAccount() is true; otherwise it is gone.
        if (SDK.getInstance().ismIsAccount()) {
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);

        }
        qq_login.setOnClickListener(this);
        wx_login.setOnClickListener(this);
        phone_login.setOnClickListener(this);
        qrcode_login.setOnClickListener(this);
        switch_login.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // The login callbacks write into sp, so it must be set here before any list tap can reach
        // submitLogin.
        sp = SpUtil.init(getContext());
        // The accounts are read each time the view is created, so returning to the picker reloads
        // the current rows.
        List<UserData> allUserData = DbHelper.getInstance().getAllUser();
        MyAdapter adapter = new MyAdapter(getContext(), allUserData);
        account_listview.setDividerHeight(1);
        account_listview.setFocusable(false);
        account_listview.setAdapter(adapter);
        account_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored before the double-click check, so a fast second tap
                // still replaces mUserData even though it sends no second request.
                mSelectPosition = position;
                //手动账号登陆
                mUserData = (UserData) parent.getAdapter().getItem(position);
                if (JJUtils.isFastDoubleClick()) {
                    return;
                }
                submitLogin();
            }
        });
        return view;
    }

    /**
     * View ids are resolved by resource name at run time through ResourcesUtil instead of
     * generated constants.
     */
    public int getViewId(String name) {
        return ResourcesUtil.getViewId(getContext(), name);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by resolving each id by name on every tap. Only the phone, switch and
        // close buttons have actions here.
        if (v.getId() == ResourcesUtil.getViewId(getContext(), "qq_login")
                || v.getId() == ResourcesUtil.getViewId(getContext(), "wx_login")) {

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "phone_login")) {
            quickLogin();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "qrcode_login")) {

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "switch_login")) {
            // The "login" message asks the listener to show the full login screen, and "close" at
            // the next branch asks it to dismiss.
            EventBus.getDefault().post(new SwitchFragmentMessage("login", ""));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "iv_close")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("close", ""));
        }
    }


    /**
     * 快速登录
     */
    public void quickLogin() {
        // Both branches make the same requestToken(true) call, so the validity check does not
        // change what happens.
        if (OneLoginUtils.isPreGetTokenResultValidate()) {
            oneLoginUtils.requestToken(true);
        } else {
            oneLoginUtils.requestToken(true);
        }
    }

    /**
     * 提交登陆
     */
    private void submitLogin() {
        // In this mode the current token is blanked and the SDK's user info is cleared before the
        // new login, so the SDK holds no user while the request is in flight.
        if (SDK.getInstance().ismIsAccount()) {
            UserInfo userInfo = SDK.getInstance().getUserInfo();
            if (userInfo != null) {
                userInfo.setSdkToken("");
                SDK.getInstance().setUserInfo(null);
            }
        }


        // The password route wins whenever both username and password are non-empty. For example,
        // a row with username "a", password "b" and token "t" logs in by password.
        if (mUserData.username != null
                && mUserData.password != null
                && !TextUtils.isEmpty(mUserData.username)
                && !TextUtils.isEmpty(mUserData.password)) {
            HttpClientUtils.getInstance().userLogin(mUserData.username, mUserData.password,
                    new HttpClientUtils.HttpClientCallback() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            // The toast is created up front with no text and shown only on failure
                            // branches. The Application context lets it appear after the fragment
                            // is gone.
                            Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                            ResponseBody body = response.body();
                            if (body == null) {
                                return;
                            }
                            try {
                                String string = body.string();
                                JSONObject jsonObject = new JSONObject(string);
                                String status = jsonObject.optString("state");
                                LogUtil.d(jsonObject.toString());

                                // An empty or missing state does nothing: no toast and no
                                // sendResult.
                                if (!TextUtils.isEmpty(status)) {
                                    // On "1" the trimmed credentials are saved and the JSON goes
                                    // to LoginDataUtil tagged "NORMAL". On "0" a not-registered
                                    // toast is shown without sendResult, and other states show the
                                    // message and send code 4.
                                    if (status.equals("1")) {
                                        sp.putString("username", mUserData.username.trim());
                                        sp.putString("password", mUserData.password.trim());
                                        LoginDataUtil.saveDataJsonObject(jsonObject, sp,
                                                "NORMAL", mUserData.password.trim());
                                    } else if (status.equals("0")) {
                                        toast.setText("该用户不存在,请先注册账号");
                                        toast.show();
                                    } else {
                                        String message = jsonObject.optString("message");
                                        if (!TextUtils.isEmpty(message) && message != null) {
                                            toast.setText(message);
                                            toast.show();
                                        }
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

                            LogUtil.d("onResponse,onFailure" + t.toString());
                            SDK.getInstance().sendResult(4, null);
                        }
                    });
        } else if ((mUserData.password == null || mUserData.password.equals("")) && mUserData.token != null && mUserData.uid != null
                && !TextUtils.isEmpty(mUserData.token) && !TextUtils.isEmpty(mUserData.uid)) {
            HttpClientUtils.getInstance().tokenLogin(mUserData.uid, mUserData.token,
                    new HttpClientUtils.HttpClientCallback() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                            ResponseBody body = response.body();
                            if (body == null) {
                                return;
                            }
                            try {
                                String string = body.string();
                                JSONObject jsonObject = new JSONObject(string);
                                String status = jsonObject.optString("state");
                                LogUtil.d(jsonObject.toString());

                                if (!TextUtils.isEmpty(status)) {
                                    if (status.equals("1")) {
                                        // The token, uid and username are stored, and
                                        // LoginDataUtil receives the JSON tagged "token_login"
                                        // with an empty password.
                                        sp.putString("user_token", mUserData.token);
                                        sp.putString("user_id", mUserData.uid);
                                        sp.putString("username", mUserData.username.trim());
                                        LoginDataUtil.saveDataJsonObject(jsonObject, sp,
                                                "token_login", "");
                                    } else {
                                        String message = jsonObject.optString("message");
                                        if (!TextUtils.isEmpty(message) && message != null) {
                                            LogUtil.d("登录失败：msg" + message);
                                            toast.setText(message);
                                            toast.show();
                                        }
                                        // This failure path passes an empty JSONObject, while the
                                        // other failure paths pass null.
                                        SDK.getInstance().sendResult(4, new JSONObject());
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
                            LogUtil.d("onResponse,onFailure" + t.toString());
                            SDK.getInstance().sendResult(4, null);
                        }
                    });
        }
    }

    /**
     * Receives the quick phone login outcomes from OneLoginUtils, and both overrides call the base
     * handler first.
     */
    private OneLoginResult oneLoginResult = new OneLoginResult() {
        @Override
        public void onResult(String msg, int code) {
            super.onResult(msg, code);

            // A string result of "0" switches to the phone registration screen; other messages
            // only reach the base handler.
            if (msg.equals("0")) {
                EventBus.getDefault().post(new SwitchFragmentMessage("phone_register", ""));
            }
        }

        @Override
        public void onResult(int code, JSONObject json) {
            super.onResult(code, json);
            // Code 2 carries the login JSON, whose username is saved before the JSON goes to
            // LoginDataUtil tagged "oneLogin"; other codes only reach the base handler.
            if (code == 2) {
                String username = json.optString("username");
                sp.putString("username", username);
                LoginDataUtil.saveDataJsonObject(json, sp,
                        "oneLogin", "");
            }
        }
    };

    /**
     * Adapter over the full account list, though the ListView shows only the first rows counted by
     * getCount.
     */
    class MyAdapter extends BaseAdapter {

        private Context mContext;
        private List<UserData> mDataList;


        MyAdapter(Context context, List<UserData> data) {
            mContext = context;
            mDataList = data;
        }

        @Override
        public int getCount() {
            int size = mDataList.size();
            // The count is capped at 10, so with 15 saved accounts the ten most recent ones are
            // shown.
            return size > 10 ? 10 : size;
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row, so a recycled convertView is not reused.
            convertView = LayoutInflater.from(mContext)
                    .inflate(ResourcesUtil.getLayoutId(mContext, "zr_login_select_item"), null);
            UserData item = mDataList.get(position);
            TextView usernameText = convertView.findViewById(ResourcesUtil.getViewId(mContext, "login_select_account_username"));
            usernameText.setText(item.username);
            // Every row shows the same drawable, so only the username text tells accounts apart.
            CircleImageView iconImageView = convertView.findViewById(ResourcesUtil.getViewId(mContext, "portrait_icon"));
            iconImageView.setImageResource(ResourcesUtil.getDrawableId(mContext, "float_ball_game"));
            return convertView;
        }
    }

}
