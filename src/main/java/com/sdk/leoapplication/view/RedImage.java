/*
 * Draws an image like any AppCompatImageView and, while the flag set through setRedImgShow is
 * true, overlays a filled red dot near the top-right corner after the parent has drawn.
 */
package com.sdk.leoapplication.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

//自定义View
@SuppressLint("AppCompatCustomView")
public class RedImage extends AppCompatImageView {
    // 小红点
    private final Paint mCircleRedCodePaint = new Paint();
    /**
     * Read by onDraw on every draw; false until setRedImgShow(true) is called.
     */
    private boolean isRedImgShow;
    private Bitmap bitmap;
    private Paint paint;

    public RedImage(Context context) {
        super(context);
        init();
    }

    public RedImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets up the dot paint (fill, anti-aliased, red) only when turning the dot on, then calls
     * invalidate so onDraw runs again and shows or hides the dot.
     */
    public void setRedImgShow(boolean isRedImgShow) {
        this.isRedImgShow = isRedImgShow;
        //画小红点
        if (isRedImgShow) {
            // 代表外层的一个小圆圈
            mCircleRedCodePaint.setStyle(Paint.Style.FILL);
            mCircleRedCodePaint.setAntiAlias(true);
            mCircleRedCodePaint.setColor(Color.RED);
        }
        invalidate();
    }

    private void init() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);//注意：super.onDraw(canvas)要放在一开始，canvas.drawText()等方法要放在onDraw()方法后，否者会被父类重绘时覆盖掉，绘制的内容将不显示
        //画小红点
        if (isRedImgShow) {
            // The centre sits at (width − 20, 15) with radius 15. With a width of 100, the dot
            // spans x 65 to 95 and y 0 to 30, leaving a 5-pixel gap on the right and touching the
            // top edge.
            canvas.drawCircle(getWidth() - 15 - 5, 15, 15, mCircleRedCodePaint);
        }
    }
}
