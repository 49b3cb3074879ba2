/*
 * Overlay that centers an image, pops it in over 400 ms, then bounces it forever while swallowing
 * every touch. A 40-second CountDownTimer calls the onDismissListener if it runs out first.
 * hideLoadingView (or removeLoading) cancels both the timer and the AnimatorSet. That cancel
 * triggers a 300 ms shrink-and-fade, after which the view empties itself and detaches from a
 * FrameLayout parent.
 */
package com.sdk.leoapplication.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;

public class LoadingView extends FrameLayout{

    /**
     * Holds the pop-in-then-bounce sequence; cancelling it is what triggers the exit animation and
     * removal.
     */
    private AnimatorSet animatorSet;

    private onDismissListener mDismissListener;
    /**
     * 40-second timeout; if it runs out before hideLoadingView cancels it, the listener is asked
     * to dismiss the loader.
     */
    private CountDownTimer mLoadTimer;
    /**
     * Building the view starts both the timer and the animation immediately, so construction alone
     * begins the 40-second timeout.
     */
    public LoadingView(Context context, onDismissListener onDismissListener) {
        super(context);
        this.mDismissListener = onDismissListener;
        initLoadingView();
    }

    public FrameLayout initLoadingView() {
        // onTick is empty; only onFinish matters, after 40000 ms.
        mLoadTimer = new CountDownTimer(40000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                if (mDismissListener != null) {
                    mDismissListener.loadViewDismiss();
                }
            }
        };
        mLoadTimer.start();
        ImageView iv_msg = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        iv_msg.setLayoutParams(layoutParams);
        iv_msg.setScaleType(ImageView.ScaleType.CENTER);

        // The image is looked up by drawable name through JJUtils.
        iv_msg.setImageResource(JJUtils.getDrawableResId(getContext(), "float_ball_game"));
        addView(iv_msg);

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(iv_msg, "scaleX", 0.0f, 1.f);
        animatorX.setDuration(400);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(iv_msg, "scaleY", 0.0f, 1.f);
        animatorY.setDuration(400);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(iv_msg, "alpha", 0.0f, 1.f);
        animatorA.setDuration(400);

        // The bounce drops the image from 100 px above its rest position, restarting every 1000 ms
        // with no end.
        ObjectAnimator loadingAnim = ObjectAnimator.ofFloat(iv_msg, "translationY", -100f, 0f);
        loadingAnim.setInterpolator(new BounceInterpolator());
        loadingAnim.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnim.setRepeatMode(ValueAnimator.RESTART);
        loadingAnim.setDuration(1000);
        animatorSet = new AnimatorSet();
        // The three 400 ms pop-in animators run together, and the infinite bounce starts only
        // after they finish.
        animatorSet.play(animatorX).with(animatorY).with(animatorA).before(loadingAnim);
        animatorSet.start();

        // The listener is added after start(), but it only reacts to a later cancel, which comes
        // from hideLoadingView.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Exit animation: scale and alpha go from 1 to 0 over 300 ms, starting from full
                // size even if the pop-in was interrupted.
                ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(iv_msg, "scaleX", 1f, 0.f);
                animatorX1.setDuration(300);
                ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(iv_msg, "scaleY", 1f, 0.f);
                animatorY1.setDuration(300);
                ObjectAnimator animatorA1 = ObjectAnimator.ofFloat(iv_msg, "alpha", 1.0f, 0f);
                animatorA1.setDuration(300);
                AnimatorSet  animatorSet1 = new AnimatorSet();
                animatorSet1.play(animatorX1).with(animatorY1).with(animatorA1);
                animatorSet1.start();
                animatorSet1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            removeAllViews();
                            ViewParent parent = getParent();
                            // Self-removal happens only when the parent is a FrameLayout; under
                            // any other parent the view stays attached but empty.
                            if (parent != null && parent instanceof FrameLayout) {
                                ((FrameLayout) getParent()).removeView(LoadingView.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return this;
    }

    /**
     * Fields are nulled after cancelling, so a second call finds nothing to cancel and does not
     * replay the exit animation.
     */
    public void hideLoadingView() {
        LogUtil.d("隐藏loadView");
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (mLoadTimer != null) {
            mLoadTimer.cancel();
        }
        animatorSet = null;
        mLoadTimer = null;
    }

    /**
     * Alias for hideLoadingView; removal itself happens when the exit animation ends.
     */
    public void removeLoading() {

        hideLoadingView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch, so neither the child image nor views beneath the
        // overlay receive input while it is shown.
        return true;
    }

    /**
     * Callback for the 40-second timeout; it is not called when the loader is hidden through
     * hideLoadingView.
     */
    public interface onDismissListener {
        void loadViewDismiss();
    }
}
