/*
 * Clips an image view to a circle through its outline. Each size change recomputes the centered
 * square in mBorderRect and asks the outline provider to rebuild the outline.
 */
package com.sdk.leoapplication.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形图片（悬浮球、账号头像）：按 mBorderRect 裁成圆形，小红点仍由 RedImage 绘制
 */
public class CircleImageView extends RedImage {

    // 圆形区域，OutlineProvider 按它生成圆形轮廓
    final RectF mBorderRect = new RectF();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOutlineProvider(new OutlineProvider(this));
        setClipToOutline(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 取视图中间的最大正方形
        float size = Math.min(w, h);
        // The square is centered on the longer side. For w 200 and h 100, size is 100 and the rect
        // runs from 50,0 to 150,100.
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        mBorderRect.set(left, top, left + size, top + size);
        // Without this call the outline keeps the old rect, and the clip would not follow the new
        // size.
        invalidateOutline();
    }
}
