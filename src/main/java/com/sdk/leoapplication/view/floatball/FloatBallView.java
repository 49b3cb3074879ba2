/*
 * Shows a draggable 45dp ball in the current activity's window through WindowManager. After a drag
 * it snaps the ball to the nearer left or right edge, and after two idle seconds it slides the
 * ball half off screen at half opacity. onTouch drives the gesture: a press cancels pending
 * animations and restores the ball, a move drags it inside the screen bounds, and a lift either
 * counts as a tap or animates the ball to an edge. A tap hides the ball and opens FloatMenuDialog
 * at the ball's position, and the menu callbacks show the ball again and reset the static isClick
 * guard. show must run first, since showFloat builds the view and layout params every other method
 * uses.
 */
package com.sdk.leoapplication.view.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.FloatMenuCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.CircleImageView;
import com.sdk.leoapplication.view.RedImage;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FloatBallView implements View.OnTouchListener, View.OnClickListener {

    /**
     * Shared across instances: set once show adds the view and cleared once hide removes it. show,
     * hide and updateView check it so that addView, removeView and updateViewLayout run only in
     * the matching state.
     */
    private static final AtomicBoolean IS_SHOW = new AtomicBoolean();
    /**
     * Duration in milliseconds of the edge-snap animation in handleUp.
     */
    private static final int STEP_TIME = 200;
    private static FloatBallView instance = null;
    /**
     * Static guard set when a tap opens the menu and cleared by the menu and dialog callbacks;
     * while it is set, onClick ignores further taps.
     */
    private static boolean isClick = false;
    public FloatMenuDialog floatMenuDialog;
    /**
     * When true, the half-hidden ball is drawn with the red packet overlay from getNewDrawable;
     * opening the user dialog sets it back to false.
     */
    private static Boolean mShowRedPacket = false;
    public RedImage imageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; drag offsets and the tap test in
     * handleUp are measured from here.
     */
    private float downX;
    private float downY;
    /**
     * Window position at the start of the gesture; handleMove adds the finger's displacement to
     * it.
     */
    private int positionX;
    private int positionY;
    private int screenWidth;
    private int screenHeight;
    /**
     * True while a dialog opened from the menu (user center or VIP) is showing; onTouch then lets
     * touches on the ball pass through.
     */
    private boolean menuDialogOpened;
    private int defaultSlop;
    /**
     * Edge-snap animator, built once and reused with new start and end values.
     */
    private ValueAnimator animator;
    private CountDownTimer countDownTimer;
    private int defaultResourceId;
    private int leftResourceId;
    private int rightResourceId;
    /**
     * Menu state handed to the next FloatMenuDialog: red dots on its icons and whether the VIP
     * entry appears.
     */
    private boolean isRedShow = false;
    private boolean isVipShow = false;


    public static Boolean getShowRedPacket() {
        return mShowRedPacket;
    }

    public static void setShowRedPacket(Boolean showRedPacket) {
        mShowRedPacket = showRedPacket;
    }

    /**
     * Creates the instance lazily; only the first call's context is kept.
     */
    public static FloatBallView getInstance(Context context) {
        if (instance == null) {
            instance = new FloatBallView(context);
        }
        return instance;
    }

    public FloatBallView(Context context) {
        mContext = context;
    }

    /**
     * Builds a new CircleImageView and a 45dp square window anchored top-left, so layoutParams.x
     * and y are offsets from the screen's top-left corner. It also caches the screen size and
     * touch slop used for clamping and tap detection. All three drawable ids resolve the same
     * resource name.
     */
    public void showFloat(Context context) {
        defaultResourceId = ResourcesUtil.getDrawableId(context, "float_ball_game");
        leftResourceId = ResourcesUtil.getDrawableId(context, "float_ball_game");
        rightResourceId = ResourcesUtil.getDrawableId(context, "float_ball_game");
        imageView = new CircleImageView(context);
        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(this);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION attaches the ball to the activity's window token, so no overlay
        // permission is needed.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        /*
         设置刘海屏数据，使其绘制到刘海区
         以下设置只能在Android 9.0及以上生效
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only in landscape may the window extend into the cutout on the short edges, so the
            // ball can reach the true screen edge beside a notch.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        /*
        FLAG_NOT_FOCUSABLE : 窗口不能获取焦点，也不能接收按键事件
        FLAG_NOT_TOUCH_MODAL : 窗口以外的触摸事件会传递给Window以下的Window处理
        FLAG_FULLSCREEN : 全屏显示
        FLAG_ALT_FOCUSABLE_IM : 反转窗口与输入法的焦点关系
        FLAG_TRANSLUCENT_STATUS : 半透明状态栏
        FLAG_TRANSLUCENT_NAVIGATION : 半透明导航栏
         */
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // 悬浮球 所需的宽高为 45*45
        int floatBallLayoutSize = DisplayUtil.dp2px(context, 45f);
        layoutParams.width = floatBallLayoutSize;
        layoutParams.height = floatBallLayoutSize;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Index 0 is width and index 1 is height; both bound the drag in handleMove, and width
        // sets the edge choice in handleUp.
        int[] screenSize = DisplayUtil.getScreenSize(context);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
        defaultSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        // Returns early while the ball is already shown, so a second call adds no second view.
        if (IS_SHOW.get()) {
            return;
        }
        // The window attaches to whichever activity the SDK reports as current at this call.
        showFloat(SDK.getInstance().getActivity());
        layoutParams.x = 0;
        // Starts on the left edge a quarter of the way down; on a 2400px tall screen that is y =
        // 600.
        layoutParams.y = screenHeight / 4;
        positionX = layoutParams.x;
        positionY = layoutParams.y;
        imageView.setImageResource(defaultResourceId);
        windowManager.addView(imageView, layoutParams);
        IS_SHOW.set(true);
        startHide();
    }

    /**
     * 隐藏悬浮球
     */
    public void hide() {
        if (!IS_SHOW.get()) {
            return;
        }
        // Stops the snap animator and hide timer first so their callbacks do not touch a view that
        // is being removed.
        release();
        windowManager.removeView(imageView);
        IS_SHOW.set(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false while a menu dialog is open means the ball neither drags nor taps.
        if (menuDialogOpened) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running snap or pending half-hide, then restores the plain icon and
                // full opacity, so a half-hidden ball comes back fully as soon as it is pressed.
                release();
                imageView.setImageResource(defaultResourceId);
                imageView.setAlpha(1f);
                downX = event.getRawX();
                downY = event.getRawY();
                positionX = layoutParams.x;
                positionY = layoutParams.y;
                // Undoes the half-hide offset applied by hideHalf, which moves translationX and
                // not layoutParams.x.
                imageView.setTranslationX(0);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Captures the final window position of the drag; handleUp reads layoutParams.x
                // for the edge choice.
                positionX = layoutParams.x;
                positionY = layoutParams.y;
                handleUp(event.getRawX(), event.getRawY());
                break;
        }
        // Consuming every event keeps the view's own click handling from firing, so onClick runs
        // only through performClick in handleUp.
        return true;
    }

    /**
     * 拖动悬浮球，位置限制在屏幕范围内
     */
    private void handleMove(float x, float y) {
        // New position is the gesture's start position plus the finger's displacement, then
        // clamped to 0..screen size minus ball size. Example: start x 0, press at raw x 100,
        // finger now at 400 gives x 300.
        layoutParams.x = (int) (positionX + (x - downX));
        layoutParams.y = (int) (positionY + (y - downY));
        // 左侧不能超出屏幕
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
            // 右侧不能超出屏幕
        } else if (layoutParams.x > screenWidth - layoutParams.width) {
            layoutParams.x = screenWidth - layoutParams.width;
        }
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
            // 底部不能超出屏幕
        } else if (layoutParams.y > screenHeight - layoutParams.height) {
            layoutParams.y = screenHeight - layoutParams.height;
        }
        updateView();
    }

    /**
     * 判断 手指抬起时 如果 距离屏幕中间位置 判断悬浮球靠左还是靠右
     */
    private void handleUp(float x, float y) {
        // 如果 落点位置小于默认状态(move之前) 则判定为是 onclick事件
        if (Math.abs(x - downX) < defaultSlop && Math.abs(y - downY) < defaultSlop) {
            // A lift within the slop of the press point on both axes counts as a tap; with a slop
            // of 24, a 10px by 5px move taps and a 30px move does not. The snap below runs after a
            // tap too.
            imageView.performClick();
        }

        // A ball whose left edge is past half the screen width snaps right, otherwise left.
        // Example: width 1080 and ball width 135, x 600 snaps to 945 and x 540 snaps to 0.
        int sideOffset = screenWidth >>> 1;
        int moveX = layoutParams.x > sideOffset ? screenWidth - layoutParams.width : 0;
        // Later calls only swap the value range, keeping both listeners: one moves the window each
        // frame, the other starts the hide timer when the snap ends.
        if (animator == null) {
            animator = ValueAnimator.ofInt(layoutParams.x, moveX);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    layoutParams.x = (int) animator.getAnimatedValue();
                    updateView();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startHide();
                }
            });
            animator.setDuration(STEP_TIME);
        } else {
            animator.setIntValues(layoutParams.x, moveX);
        }
        animator.start();
    }

    /**
     * 延迟 2 秒后 自动隐藏悬浮球 一半
     */
    private void startHide() {
        // Created once and restarted each time; the one-second tick does nothing, so only onFinish
        // acts, two seconds after start.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    int halfWidth = layoutParams.width >>> 1;
                    // Two's-complement negation: (~halfWidth) + 1 equals -halfWidth. A ball parked at x
                    // == 0 slides left by half its width, and any other x slides right. With a
                    // 45dp ball at 3x density (width 135), halfWidth is 67, so the offset is -67 or
                    // +67.
                    int value = layoutParams.x == 0 ? (~halfWidth) + 1 : halfWidth;
                    hideHalf(value);
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Stacks the red packet image over the ball image. The overlay is shifted 18px up and 18px
     * sideways: to the right for a left-parked ball (negative offset) and to the left for a
     * right-parked one, toward the half that stays on screen.
     */
    public LayerDrawable getNewDrawable(int offset) {
        // Both images are loaded on each call and cast to BitmapDrawable, so both resources must
        // be bitmaps.
        Bitmap firstBitmap = ((BitmapDrawable) (mContext.getResources().getDrawable(ResourcesUtil.getDrawableId(SDK.getInstance().getApplication(), "float_ball_game")))).getBitmap();
        Bitmap secondBitmap = ((BitmapDrawable) (mContext.getResources().getDrawable(ResourcesUtil.getDrawableId(SDK.getInstance().getApplication(), "red_packet_pic")))).getBitmap();
        Drawable[] layers = new Drawable[2];
        layers[0] = new BitmapDrawable(firstBitmap);
        layers[1] = new BitmapDrawable(secondBitmap);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        if (offset < 0) {
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 18, -18, -18, 18);
        } else {
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, -18, -18, 18, 18);
        }

        return layerDrawable;
    }

    private void hideHalf(final int offset) {
        // Animates only the view's translationX from 0 to offset over 100ms; the window itself
        // stays at the edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationX", 0, offset);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the slide, uses the overlay drawable when the red packet flag is set,
                // otherwise the icon for that side, then drops to half opacity.
                if (getShowRedPacket()) {
                    LayerDrawable newDrawable = getNewDrawable(offset);
                    imageView.setImageDrawable(newDrawable);
                } else {
                    imageView.setImageResource(offset < 0 ? leftResourceId : rightResourceId);
                }
                imageView.setAlpha(0.5f);
            }
        });
        animator.setDuration(100);
        animator.start();
    }

    /**
     * Skips the update after hide has removed the view, since updateViewLayout needs an attached
     * view.
     */
    private void updateView() {
        if (!IS_SHOW.get()) {
            return;
        }
        windowManager.updateViewLayout(imageView, layoutParams);
    }

    private void release() {
        // Cancelling a running animator fires its onAnimationEnd, which restarts the hide timer
        // through startHide; cancelling the timer after it keeps that restart from firing.
        if (animator != null) {
            animator.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 悬浮球被点击事件
     */
    @Override
    public void onClick(final View v) {
        // Taps within 500ms of the previous one are dropped, and taps while isClick is set (menu
        // or its dialog open) are ignored.
        if (isFastClick()) {
            return;
        }
        if (isClick) {
            return;
        }
        setClick(true);
        // Hides the ball while the menu is up; the menu and dialog callbacks make it visible
        // again.
        menuDialogOpened = false;
        v.setClickable(true);
        dismiss(true);
        positionY = layoutParams.y;
        positionX = layoutParams.x;
        // Passes the ball's window position; the menu uses x only to choose its side and y as its
        // top.
        floatMenuDialog = new FloatMenuDialog(SDK.getInstance().getActivity(), positionX, positionY, isVipShow);
        // Not cancelable, so back presses and outside touches go through the dialog's own
        // handlers, which report clickImg.
        floatMenuDialog.setCancelable(false);
        floatMenuDialog.show();
        // Called after show because show creates the dialog's views; before that setRedImgShow
        // returns without effect.
        floatMenuDialog.setRedImgShow(isRedShow);
        floatMenuDialog.setFloatMenuCallback(new FloatMenuCallBack() {

            /** 点击了悬浮球 */
            @Override
            public void clickImg() {
                // Menu closed with no choice: shows the ball again and allows the next tap.
                menuDialogOpened = false;
                v.setClickable(true);
                setClick(false);
                v.setVisibility(View.VISIBLE);
            }

            /** 点击了用户中心 */
            @Override
            public void clickUser() {
                // Blocks touches on the ball while the user dialog is open; the ball stays hidden
                // until the dialog's dismiss callback shows it.
                menuDialogOpened = true;
                v.setClickable(true);
                final FloatBallDialog floatBallDialog = new FloatBallDialog(SDK.getInstance().getActivity(), "");
                floatBallDialog.setOnDismissListener(new SdkCallback() {
                    @Override
                    public void onSuccess() {
                        // Shows the ball again and clears the tap guard, then removes the ball
                        // entirely if the SDK has logged out.
                        dismiss(false);
                        setClick(false);
                        if (SDK.getInstance().isSdkLogoutFlag()) {
                            hide();
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        dismiss(false);
                        setClick(false);
                        if (SDK.getInstance().isSdkLogoutFlag()) {
                            hide();
                        }
                    }

                    @Override
                    public void onFail() {
                        // Clears only the touch block; visibility and the tap guard are left as
                        // they are.
                        menuDialogOpened = false;
                        v.setClickable(true);
                    }

                    @Override
                    public void onFail(JSONObject data) {

                    }
                });
                // Without role data the user dialog is not opened: a toast is shown and the ball
                // and both guards are restored as if the menu had been closed.
                if (SDK.getInstance().getRoleParam() == null) {
                    Toast t = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                    t.setText("请先进入游戏");
                    t.show();
                    menuDialogOpened = false;
                    v.setClickable(true);
                    dismiss(false);
                    setClick(false);
                    return;
                }
                floatBallDialog.show();
                // Opening the user dialog clears the red packet flag, so the next half-hide uses
                // the plain side icon.
                FloatBallView.setShowRedPacket(false);
            }

            @Override
            public void clickVip() {
                menuDialogOpened = true;
                v.setClickable(true);
                // Clears the VIP flag so the next menu opens without the VIP entry.
                isVipShow = false;
                FloatBallDialog fb = new FloatBallDialog(SDK.getInstance().getActivity(), 3, "aaa", true);
                fb.setOnDismissListener(new SdkCallback() {
                    @Override
                    public void onSuccess() {
                        dismiss(false);
                        setClick(false);
                        if (SDK.getInstance().isSdkLogoutFlag()) {
                            hide();
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        dismiss(false);
                        setClick(false);
                        if (SDK.getInstance().isSdkLogoutFlag()) {
                            hide();
                        }
                    }

                    @Override
                    public void onFail() {
                        menuDialogOpened = false;
                        v.setClickable(true);
                    }

                    @Override
                    public void onFail(JSONObject data) {

                    }
                });
                fb.show();
            }

            /** 点击了账户管理 */
            @Override
            public void clickAccount() {
                // Leaves the ball hidden but clears the tap guard, stops the alarm service and
                // passes control to the SDK's account flow.
                v.setClickable(true);
                setClick(false);
                AlarmService.stopService(SDK.getInstance().getActivity());
                SDK.getInstance().setmIsAccount(true);
                SDK.getInstance().Account();
            }

        });

    }

    /** 隐藏显示 */
    public void dismiss(boolean isdismiss) {
        if (imageView != null) {
            if (isdismiss) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 解决用户快点点击 出现负面影响 */
    public static void setClick(boolean clicked) {
        isClick = clicked;
    }

    private long lastClickTime;
    private final long FAST_CLICK_DELAY_TIME = 500;

    /**
     * True when less than 500ms have passed since the previous call. Every call records its time,
     * dropped or not, so taps repeated every 400ms are all dropped after the first.
     */
    public boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean isClick = (curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME;
        lastClickTime = curClickTime;
        return isClick;
    }

    private Context mContext;

    /**
     * Removes the ball from the window, then drops the view; a later show builds a new one in
     * showFloat.
     */
    public void onDestroy() {
        hide();

        imageView = null;
    }

    /**
     * Needs imageView, which exists only after show has run.
     */
    public void redShow(boolean isRed) {
        isRedShow = isRed;
        imageView.setRedImgShow(isRedShow);
    }

    public void vipShow(boolean isShow) {
        // Only stored here; it takes effect in the next FloatMenuDialog that onClick builds.
        isVipShow = isShow;
    }

}
