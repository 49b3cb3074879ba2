/*
 * Shows the ball's menu as a dialog pinned to the screen edge the ball is on, with the ball icon,
 * a user entry, an account entry and an optional VIP entry. onCreate hides the system navigation,
 * loads the layout by name, places the window at the ball's y and picks left or right gravity and
 * the matching icon from the ball's x. Tapping an icon or entry, touching outside, or pressing
 * back dismisses the dialog and reports to the FloatMenuCallBack when one is set. With no callback
 * set, only the user entry still dismisses.
 */
package com.sdk.leoapplication.view.floatball;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sdk.leoapplication.callback.FloatMenuCallBack;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.RedImage;

public class FloatMenuDialog extends Dialog implements View.OnClickListener {

    private RedImage floatIconLeft;
    private RedImage floatIconRight;
    private RedImage userImg;
    private RedImage vip;
    private Context mContext;
    private int positionX;
    private int positionY;
    private FloatMenuCallBack callback;
    /**
     * One-shot latch: only the first qualifying outside touch dismisses and reports; later ones
     * are ignored.
     */
    private boolean isOutOfBound = true;
    private boolean isVipShow = false;

    /**
     * x and y are the ball's window coordinates; x only chooses the side and y becomes the
     * dialog's top offset.
     */
    public FloatMenuDialog(Context context, int x, int y, boolean isShow) {
        this(context, ResourcesUtil.getStyleId(context, "DialogLeft"));
        mContext = context;
        positionX = x;
        positionY = y;
        isOutOfBound = true;
        isVipShow = isShow;
    }

    public FloatMenuDialog(Context context, int theme) {
        super(context, theme);

    }

    public void setFloatMenuCallback(FloatMenuCallBack menuCallback) {
        callback = menuCallback;

    }

    private LinearLayout account;
    private LinearLayout userfloat;
    private LinearLayout vip_da;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // 取消虚拟键
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // MenuUtil gets the same params object that is filled in below and applied through
        // setAttributes.
        MenuUtil.hideBottomUIMenu(mContext, window, params);

        super.onCreate(savedInstanceState);

        setContentView(ResourcesUtil.getLayoutId(mContext, "float_item"));
        // x stays 0 so the dialog sits flush against whichever edge the gravity picks; y lines up
        // with the ball's top.
        params.x = 0;
        params.y = positionY;

        initData();
        int[] screenSize = DisplayUtil.getScreenSize(mContext);
        int screenWidth = screenSize[0];

        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // No dimming, so the content behind the menu stays fully visible.
        params.dimAmount = 0.0f;
        window.setAttributes(params);


        // Uses <= here, so x exactly at half the width counts as left. With width 1080, x 0 is
        // left and x 945 is right.
        if (positionX <= screenWidth >>> 1) {
            //左边
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            floatIconLeft.setVisibility(View.VISIBLE);
            floatIconRight.setVisibility(View.GONE);
        } else {
            //右边
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            floatIconLeft.setVisibility(View.GONE);
            floatIconRight.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        floatIconLeft = findViewById(ResourcesUtil.getViewId(mContext, "floatIconLeft"));
        floatIconRight = findViewById(ResourcesUtil.getViewId(mContext, "floatIconRight"));
        userImg = findViewById(ResourcesUtil.getViewId(mContext, "userImg"));
        vip = findViewById(ResourcesUtil.getViewId(mContext, "vip"));
        userfloat = findViewById(ResourcesUtil.getViewId(mContext, "userfloat"));
        account = findViewById(ResourcesUtil.getViewId(mContext, "account"));
        vip_da = findViewById(ResourcesUtil.getViewId(mContext, "vip_da"));

        // The VIP entry appears only when the constructor received true.
        if (isVipShow) {
            vip_da.setVisibility(View.VISIBLE);
        } else {
            vip_da.setVisibility(View.GONE);
        }

        floatIconLeft.setOnClickListener(this);
        floatIconRight.setOnClickListener(this);

        account.setOnClickListener(this);
        userfloat.setOnClickListener(this);
        vip_da.setOnClickListener(this);
    }

    public void setRedImgShow(boolean isRed) {
        // Returns without effect until initData has found the views, that is, before onCreate.
        if (userImg == null || vip == null) {
            return;
        }
        floatIconRight.setRedImgShow(isRed);
        floatIconLeft.setRedImgShow(isRed);
        userImg.setRedImgShow(isRed);
        vip.setRedImgShow(isRed);
    }

    public void setVipVisible(boolean isVisible) {
        if (vip_da != null) {
            if (isVisible) {
                vip_da.setVisibility(View.VISIBLE);
            } else {
                vip_da.setVisibility(View.GONE);
            }
        }
    }

    private boolean isUp = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isUp is true for move, up and cancel and false for down, so an outside touch acts on its
        // drag or lift, not on the press.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isUp = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isUp = true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isUp = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            isUp = true;
        }
        if (isOutOfBounds(getContext(), event) && isUp) {
            isUp = false;
            if (isOutOfBound) {
                isOutOfBound = false;
                if (callback != null) {
                    dismiss();
                    callback.clickImg();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 点击外部退出弹窗
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // Coordinates are relative to the dialog window, and anything beyond the decor view plus
        // the window touch slop counts as outside. With a slop of 16 and a 300px wide decor, x -20
        // or 320 is outside and x 310 is not.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onBackPressed() {
        // Reports the close before super.onBackPressed, which cancels the dialog only if it is
        // cancelable.
        if (callback != null) {
            dismiss();
            callback.clickImg();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on each click, matching how initData finds the views.
        if (v.getId() == ResourcesUtil.getViewId(mContext, "floatIconLeft") || v.getId() == ResourcesUtil.getViewId(mContext, "floatIconRight")) {

            if (callback != null) {
                dismiss();
                callback.clickImg();
            }
        } else if (v.getId() == ResourcesUtil.getViewId(mContext, "userfloat")) {
            dismiss();
            if (callback != null) {
                callback.clickUser();
            }
        } else if (v.getId() == ResourcesUtil.getViewId(mContext, "account")) {
            if (callback != null) {
                dismiss();
                callback.clickAccount();
            }

        } else if (v.getId() == ResourcesUtil.getViewId(mContext, "vip_da")) {
            if (callback != null) {
                v.setVisibility(View.GONE);
                dismiss();
                callback.clickVip();
            }
        }
    }

}
