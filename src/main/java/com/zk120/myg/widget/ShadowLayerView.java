/*
 * An image view that draws its normal content and then paints a white circle of radius 50 at the
 * fixed pixel point (200, 200). The circle has a blurred shadow offset down and to the right.
 */
package com.zk120.myg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ShadowLayerView extends ImageView {


    private Paint mPaint = new Paint();

    public ShadowLayerView(Context context) {
        // Delegates to the two-argument constructor so that init runs exactly once.
        this(context, null);
    }

    public ShadowLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadowLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Shadow layers on shapes rely on software rendering, so this view opts out of hardware
        // acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint.setStyle(Paint.Style.FILL); // 设置填充
        mPaint.setColor(Color.parseColor("#ffffff"));
        // 参数依次为：阴影模糊半径、x 轴偏移、y 轴偏移、阴影颜色
        mPaint.setShadowLayer(5, 10, 10, Color.parseColor("#e9e2d9"));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Coordinates are absolute pixels that ignore the view's size, so a small view can clip
        // the circle.
        canvas.drawCircle(200, 200, 50, mPaint);
    }
}
