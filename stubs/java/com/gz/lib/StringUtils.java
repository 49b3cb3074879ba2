// Stand-in for the com.gz.lib utility library (StringUtils): blank check and clickable coloured text.
package com.gz.lib;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isSpace(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Appends text to the TextView in the given colour; a tap on it calls the listener (the
     * TextView needs a LinkMovementMethod for the tap to arrive).
     */
    public static void changeText(TextView textView, String text, final int color, final View.OnClickListener listener) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(span);
    }
}
