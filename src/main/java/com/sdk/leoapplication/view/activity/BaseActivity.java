package com.sdk.leoapplication.view.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.EnterGameMessage;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.view.AccountSelectFragment;
import com.sdk.leoapplication.view.ForgetPwdFragment;
import com.sdk.leoapplication.view.LoginFragment;
import com.sdk.leoapplication.view.PayCashCouponFragment;
import com.sdk.leoapplication.view.RegisterAccountFragment;
import com.sdk.leoapplication.view.RegisterPhoneFragment;
import com.sdk.leoapplication.view.dialog.AuthDialog;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录/注册/支付界面的宿主，按 SwitchFragmentMessage 切换界面，登录成功后进入游戏
 */
public class BaseActivity extends AppCompatActivity {

    // 33 登录，40 切换账号（切换账号模式由各界面读取 SDK.ismIsAccount()，按打开时的tag设置）
    private static final int TAG_LOGIN = 33;
    private static final int TAG_ACCOUNT = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            int tag = getIntent().getIntExtra("SHOW_TAG_FRAGMENT", TAG_LOGIN);
            if (tag == TAG_LOGIN || tag == TAG_ACCOUNT) {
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
            default:
                break;
        }
    }

    //登录成功：通知游戏，显示悬浮球，关闭登录界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterGame(EnterGameMessage message) {
        SDK.getInstance().setSdkLogoutFlag(false);
        SDK.getInstance().sendLoginSuccess();
        if ("1".equals(SdkManager.readSdkConfig("open_ball"))) {
            FloatBallView floatBallView = FloatBallView.getInstance(SDK.getInstance().getActivity());
            floatBallView.show();
            //切换账号后悬浮球已在显示，只是点菜单时被隐藏
            floatBallView.dismiss(false);
            SDK.getInstance().setFloatBallView(floatBallView);
        }
        finish();
    }

    //登录界面没有关闭按钮，返回键不关闭；切换账号界面的返回键同关闭按钮
    @Override
    public void onBackPressed() {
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
