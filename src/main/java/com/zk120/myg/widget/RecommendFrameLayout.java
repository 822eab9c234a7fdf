/*
 * Watches every touch that passes through the layout to detect an upward swipe longer than 25 dp,
 * and reports it through recommendCancel. xialaCancel is called for every dispatched event. Both
 * listener calls are made without a null check, so setOnCancelListen must be called before any
 * touch arrives.
 */
package com.zk120.myg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zk120.myg.Utils.Utils;

public class RecommendFrameLayout extends FrameLayout {
    public RecommendFrameLayout(Context context) {
        super(context);
    }

    public RecommendFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the start point from ACTION_DOWN and the latest point from ACTION_MOVE. All four are
     * reset to zero on ACTION_UP.
     */
    private float mPosX, mPosY, mCurPosX, mCurPosY;
    private Cancel cancel;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.e("ContentValues", "dispatchTouchEvent: ggggg"+event.getAction());
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mPosY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosX = event.getX();
                mCurPosY = event.getY();
                Log.e("ggg", "onTouch:2 x:" + mCurPosX + "\n" + "y:" + mCurPosY);

                break;
            case MotionEvent.ACTION_UP:
                // A zero current Y means no move was recorded since the last up, so a tap without
                // movement never triggers the callback.
                if (mCurPosY!= 0){
                    // A negative difference means the finger moved up. For example, a down at
                    // y=300 and a last move at y=200 give -100 px, which fires if 25 dp is less
                    // than 100 px on the device.
                    if (mCurPosY -mPosY <0){
                        if (Math.abs(mCurPosY -mPosY)>Utils.dp2px(getContext(),25)){
                            Log.e("ggg", "dispatchTouchEvent: "+mCurPosY+"\n"+"mPosY:"+mPosY );
                            Log.e("ContentValues", "dispatchTouchEvent: 12251525" );
                            cancel.recommendCancel();
                        }

                    }

                }
                mPosX = 0;
                mPosY = 0;
                mCurPosX = 0;
                mCurPosY = 0;
                break;
        }
        // Called for every action, including down and move, and even when a swipe was just
        // reported.
        cancel.xialaCancel();
        return super.dispatchTouchEvent(event);

    }

    public void setOnCancelListen(Cancel cancel){
        this.cancel = cancel;
    }
    public interface Cancel{
        void recommendCancel();
        void xialaCancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;//消费所有触摸事件
    }
}
