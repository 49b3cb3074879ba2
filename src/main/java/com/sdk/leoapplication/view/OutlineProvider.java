package com.sdk.leoapplication.view;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * An OutlineProvider that gives a CircleImageView a circular outline around its border rectangle.
 */
class OutlineProvider extends ViewOutlineProvider {
    final CircleImageView circleImageView;

    OutlineProvider(CircleImageView circleImageView) {
        this.circleImageView=circleImageView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Round the border rect out and use it as a fully rounded outline.
        Rect outerBounds = new Rect();
        // roundOut takes the enclosing integer rect, e.g. 0.5 to 99.5 becomes 0 to 100; a radius
        // of half that width (50) makes a square rect a full circle.
        circleImageView.mBorderRect.roundOut(outerBounds);
        outline.setRoundRect(outerBounds, outerBounds.width() / 2f);
    }

}
