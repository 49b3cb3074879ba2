/*
 * Shows a consent dialog that cannot be cancelled. Its title joins five styled text pieces, two of
 * which are tappable links that open an AuthDialog on the privacy page or the agreement page. The
 * confirm button reports success to the SdkCallback and then dismisses. The cancel button reports
 * failure but leaves the dialog open, so the user can only leave by confirming, or the caller must
 * dismiss it.
 */
package com.sdk.leoapplication.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionDialog extends Dialog {
    private Context mContext;
    private SdkCallback sdkCallback;
    private TextView titleTv,confirmTV,cancelTV;

    public PermissionDialog(Context context, SdkCallback callback){
        super(context);
        mContext = context;
        sdkCallback = callback;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mContext, "dialog_permission"));
        // With cancel disabled, back presses and touches outside the dialog do not close it.
        setCancelable(false);
        titleTv = findViewById(ResourcesUtil.getViewId(mContext,"title_tv"));
        SpannableString introText = new SpannableString("为了更好地保障用户合法权益，结合最新监管要求，我们更新");
        SpannableString closingText = new SpannableString("，特向您说明如下：");
        // The span runs from index 0 to 9, the full length of this nine-character string, so the
        // whole closing phrase is black.
        closingText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff000000")), 0, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString andText = new SpannableString("和");
        andText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff000000")), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString privacyText = new SpannableString("《隐私政策》");
        privacyText.setSpan(new ForegroundColorSpan(Color.parseColor("#239FFF")), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The clickable range 1 to 5 covers the four characters between the brackets of this
        // six-character string. Tapping a bracket does nothing, while the whole string stays blue.
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // "privacy" is the only name that AuthDialog maps to the privacy page.
                new AuthDialog(mContext,"privacy").show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString agreementText = new SpannableString("《用户协议》");
        agreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#239FFF")), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // AuthDialog treats any name other than "privacy" as the agreement page, so "user"
                // loads the agreement.
                new AuthDialog(mContext,"user").show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod delivers taps to the ClickableSpans; without it the links are drawn
        // but never fire.
        titleTv.setMovementMethod(LinkMovementMethod.getInstance());
        titleTv.setText(TextUtils.concat(introText, privacyText, andText, agreementText, closingText));

        confirmTV = findViewById(ResourcesUtil.getViewId(mContext,"confirm"));
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg","授权成功");
                    // The callback runs before dismiss, while the dialog is still showing.
                    sdkCallback.onSuccess(jsonObject);
                    dismiss();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
        cancelTV = findViewById(ResourcesUtil.getViewId(mContext,"cancel"));
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg","取消授权");
                    // Unlike confirm, this does not dismiss, so a caller that wants the dialog
                    // gone after a refusal must close it itself.
                    sdkCallback.onFail(jsonObject);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

        // The eight radii give an x and a y radius for each of the four corners, all 30 pixels.
        // The null inset and inner radii make the shape a filled rounded rectangle.
        ShapeDrawable cancelDrawable = new ShapeDrawable(new RoundRectShape(new float[]{30,30,30,30,30,30,30,30}, null, null));
        cancelDrawable.getPaint().setColor(Color.parseColor("#ec3447"));
        cancelTV.setBackgroundDrawable(cancelDrawable);
        ShapeDrawable confirmDrawable = new ShapeDrawable(new RoundRectShape(new float[]{30,30,30,30,30,30,30,30}, null, null));
        confirmDrawable.getPaint().setColor(Color.parseColor("#22cf47"));
        confirmTV.setBackgroundDrawable(confirmDrawable);
    }
}
