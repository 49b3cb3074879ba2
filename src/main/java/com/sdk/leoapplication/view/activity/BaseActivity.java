/*
 * Hosts the SDK login, registration, password reset and payment coupon screens in the activity's
 * content area. It picks the first screen from the launch tag and the saved accounts, then
 * switches screens when SwitchFragmentMessage events arrive through EventBus. On EnterGameMessage
 * it reports login success, may show the float ball, finishes itself, and starts a chain of
 * post-login dialogs on the game activity. Each step of that chain is static and starts the next
 * one when its dialog closes, through then, and the chain ends with the year card dialog. The
 * EventBus registration lasts from onCreate to onDestroy.
 */
package com.sdk.leoapplication.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.EnterGameMessage;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkCallbackImpl;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.view.AccountSelectFragment;
import com.sdk.leoapplication.view.ForgetPwdFragment;
import com.sdk.leoapplication.view.LoginFragment;
import com.sdk.leoapplication.view.PayCashCouponFragment;
import com.sdk.leoapplication.view.RegisterAccountFragment;
import com.sdk.leoapplication.view.RegisterPhoneFragment;
import com.sdk.leoapplication.view.dialog.AuthDialog;
import com.sdk.leoapplication.view.dialog.BindPhoneDialog;
import com.sdk.leoapplication.view.dialog.CertificationTipDialog;
import com.sdk.leoapplication.view.dialog.GroupActivityDialog;
import com.sdk.leoapplication.view.dialog.ShowMembersDialog;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录/注册/支付界面的宿主，按 SwitchFragmentMessage 切换界面，登录成功后进入游戏
 */
public class BaseActivity extends AppCompatActivity {

    // 33 登录，40 切换账号（切换账号模式由各界面读取 SDK.ismIsAccount()，按打开时的tag设置）
    private static final int TAG_LOGIN = 33;
    /**
     * Any other tag leaves the activity empty when it is created and lets the back key behave as
     * usual.
     */
    private static final int TAG_ACCOUNT = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // When the activity is recreated, the fragment manager restores the current screen, so a
        // screen is added only on the first creation.
        if (savedInstanceState == null) {
            int tag = getIntent().getIntExtra("SHOW_TAG_FRAGMENT", TAG_LOGIN);
            if (tag == TAG_LOGIN || tag == TAG_ACCOUNT) {
                // The account-switch flag is set before any screen is created, so the screens can
                // read it.
                SDK.getInstance().setmIsAccount(tag == TAG_ACCOUNT);
                //有历史账号时显示账号选择
                if (DbHelper.getInstance().getAllUser().isEmpty()) {
                    showFragment(LoginFragment.newInstance());
                } else {
                    showFragment(AccountSelectFragment.newInstance());
                }
            }
        }
    }

    /**
     * replace swaps out whatever is shown and adds nothing to the back stack, so the back key does
     * not return to the earlier screen.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragment(SwitchFragmentMessage message) {
        switch (message.getDist()) {
            case "login":
                //找回密码后带回手机号，作为登录框的提示
                if (!TextUtils.isEmpty(message.getUserName())) {
                    // userName is a static field, so the value carries into the new instance. An
                    // empty name leaves whatever was stored before.
                    LoginFragment.userName = message.getUserName();
                }
                showFragment(LoginFragment.newInstance());
                break;
            case "history_login":
                showFragment(AccountSelectFragment.newInstance());
                break;
            case "account_register":
                showFragment(RegisterAccountFragment.newInstance());
                break;
            case "phone_register":
                showFragment(RegisterPhoneFragment.newInstance());
                break;
            case "forget":
                showFragment(ForgetPwdFragment.newInstance());
                break;
            case "user":
                new AuthDialog(this, "用户协议", AuthDialog.URL_USER).show();
                break;
            case "privacy":
                new AuthDialog(this, "隐私政策", AuthDialog.URL_PRIVACY).show();
                break;
            case "paycashcoupon":
                //返回时回到支付界面
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, PayCashCouponFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
                break;
            case "onback":
                // Pops the coupon screen that was pushed with addToBackStack and returns to the
                // screen below it. With an empty back stack this does nothing.
                getSupportFragmentManager().popBackStack();
                break;
            case "close":
                //关闭切换账号界面：点菜单时隐藏的悬浮球重新显示
                if (SDK.getInstance().getFloatBallView() != null) {
                    SDK.getInstance().getFloatBallView().dismiss(false);
                }
                finish();
                break;
            case "payClose":
                finish();
                break;
            // Any other destination is ignored.
            default:
                break;
        }
    }

    //登录成功：通知游戏，显示悬浮球，关闭登录界面，再在游戏界面弹出登录数据要求的弹窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterGame(EnterGameMessage message) {
        SDK.getInstance().setSdkLogoutFlag(false);
        SDK.getInstance().sendLoginSuccess();
        // The ball is shown only when the open_ball config reads "1". It is built on the game
        // activity held by SDK, not on this activity.
        if ("1".equals(SdkManager.readSdkConfig("open_ball"))) {
            FloatBallView floatBallView = FloatBallView.getInstance(SDK.getInstance().getActivity());
            floatBallView.show();
            //切换账号后悬浮球已在显示，只是点菜单时被隐藏
            floatBallView.dismiss(false);
            // Stored on SDK so the close case and other code reach the same ball instance later.
            SDK.getInstance().setFloatBallView(floatBallView);
        }
        // The dialog chain targets the game activity because this activity finishes on the next
        // line.
        showBindPhone(SDK.getInstance().getActivity(), SDK.getInstance().getUserInfo());
        finish();
    }

    //登录后的弹窗依次弹出：绑定手机、实名认证、活动弹窗、年卡；上一个关闭后（或不需要弹时）弹下一个
    private static void showBindPhone(final Activity activity, final UserInfo user) {
        // Each step compares its flag with the string "1", so a null or any other value skips that
        // dialog and moves straight on.
        if ("1".equals(user.getBind_phone_popup())) {
            new BindPhoneDialog().showDialog(activity, then(() -> showCertification(activity, user)));
        } else {
            showCertification(activity, user);
        }
    }

    private static void showCertification(final Activity activity, final UserInfo user) {
        // Certification is asked for only when the open_idcheck config is "1" and the user has no
        // ID number on record.
        if ("1".equals(SdkManager.readSdkConfig("open_idcheck")) && TextUtils.isEmpty(user.getIdNo())) {
            new CertificationTipDialog().showDialog(activity, then(() -> showActivityPopups(activity, user)));
        } else {
            showActivityPopups(activity, user);
        }
    }

    private static void showActivityPopups(final Activity activity, final UserInfo user) {
        // With the switch off, the popup list request is skipped and the chain goes straight to
        // the year card.
        if (!"1".equals(SdkManager.readSdkConfig("activity_popup_switch"))) {
            showYearCard(activity, user);
            return;
        }
        HttpClientUtils.getInstance().userActivityPopupList(user.getUserId(), user.getSdkToken(), new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONArray popups = null;
                ResponseBody body = response.body();
                try {
                    // A null body is parsed as an empty object, so it is handled like a reply
                    // whose state is not "1".
                    JSONObject json = new JSONObject(body == null ? "{}" : body.string());
                    if ("1".equals(json.optString("state"))) {
                        popups = json.optJSONArray("data");
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // Also runs when parsing failed or the state was not "1". popups is then null, and
                // showActivityPopup goes on to the year card.
                showActivityPopup(activity, user, popups, 0);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
                // On a network failure no popups are shown, but the chain still ends with the year
                // card.
                showYearCard(activity, user);
            }
        });
    }

    //活动弹窗逐个展示，每次展示上报一次（action_type 1 展示，show_number 本次展示1次）
    private static void showActivityPopup(final Activity activity, final UserInfo user, final JSONArray popups, final int index) {
        // optJSONObject gives null past the end of the array or for an item that is not an object,
        // and that ends the popup loop. With three popups, index 3 leads to the year card.
        JSONObject popup = popups == null ? null : popups.optJSONObject(index);
        if (popup == null) {
            showYearCard(activity, user);
            return;
        }
        GroupActivityDialog dialog = new GroupActivityDialog(activity, popup.optString("url"));
        // The dismiss listener is set before show, so closing popup i in any way opens popup i +
        // 1.
        dialog.setOnDismissListener(then(() -> showActivityPopup(activity, user, popups, index + 1)));
        dialog.show();
        // The display log is sent right after show. Its result is only logged and does not affect
        // the chain.
        HttpClientUtils.getInstance().activityPopupActionLog(user.getUserId(), user.getSdkToken(), 1, popup.optInt("id"), 1, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    //年卡弹窗最后弹出：不是会员时它不弹，也不通知调用方
    private static void showYearCard(Activity activity, UserInfo user) {
        // Nothing follows this dialog, so it is shown without a callback.
        if ("1".equals(user.getYearcard_popup())) {
            new ShowMembersDialog().showDialog(activity);
        }
    }

    //弹窗关闭（完成或放弃）后执行下一步
    private static SdkCallback then(final Runnable next) {
        // All three overridden results run the same next step, so a dialog that is completed,
        // failed or dropped still moves the chain forward.
        return new SdkCallbackImpl() {
            @Override
            public void onSuccess() {
                next.run();
            }

            @Override
            public void onFail() {
                next.run();
            }

            @Override
            public void onFail(JSONObject error) {
                next.run();
            }
        };
    }

    //登录界面没有关闭按钮，返回键不关闭；切换账号界面的返回键同关闭按钮
    @Override
    public void onBackPressed() {
        // The tag is read again from the launching intent. Tags other than login and account
        // switch use the default back behavior.
        int tag = getIntent().getIntExtra("SHOW_TAG_FRAGMENT", TAG_LOGIN);
        if (tag == TAG_ACCOUNT) {
            onSwitchFragment(new SwitchFragmentMessage("close", ""));
        } else if (tag != TAG_LOGIN) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
