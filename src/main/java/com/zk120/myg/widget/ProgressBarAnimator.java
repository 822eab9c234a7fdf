/*
 * Drives a simulated loading bar with one reused ValueAnimator. Start plays a slowing climb to
 * 900000 over seven seconds. Cancel, if the bar is still visible, restarts the same animator to
 * finish quickly at 980000, and the end listener then hides the bar and detaches itself. The bar
 * is looked up once by id at construction, so the activity's layout must already be set; if the
 * lookup returns null, both methods do nothing.
 */
package com.zk120.myg.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.zk120.myg.R;

public class ProgressBarAnimator {

    private Activity mActivity;
    private ProgressBar progressBar;
    private ValueAnimator anim;
    /**
     * Last animated value. Cancel uses it as the starting point of the finishing run, and the end
     * listener uses it to tell the finishing run from a normal one.
     */
    private int progressValue;

    public ProgressBarAnimator(Activity activity) {
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        progressBar = mActivity.findViewById(R.id.progressBarId);
        anim = new ValueAnimator();
    }

    /**
     * 启动进度条动画
     */
    public void startProgressBarAnimator() {

        if(progressBar != null && anim != null){
            progressValue = 0;

            // Clears the listeners before reuse so that repeated starts do not stack duplicate
            // update and end callbacks.
            anim.removeAllUpdateListeners();
            anim.removeAllListeners();
            // end() jumps to the final value, and because the listeners were just removed, this
            // does not trigger any callbacks.
            if (anim.isRunning()) {
                anim.end();
            }
            // Each gap between keyframes is smaller than the one before (600000, then 150000,
            // 50000, down to 10000), so progress jumps early and then crawls. The run stops at
            // 900000 and never reaches the 980000 that hides the bar.
            int[] integerAttay = new int[] {0, 600000, 750000, 800000, 840000, 870000, 890000, 900000};
            anim.setIntValues(integerAttay);
            long duration = 7000;
            anim.setDuration(duration);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressValue = (Integer) animation.getAnimatedValue();
                    System.out.println("AnimatorListener:" + "onAnimationUpdate:" + progressValue);
                    progressBar.setProgress(progressValue);
                }
            });

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    System.out.println("AnimatorListener:" + "onAnimationStart:");
                    progressBar.setVisibility(View.VISIBLE);

                    progressBar.setProgress(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    System.out.println("AnimatorListener:" + "onAnimationEnd:" + progressValue);

                    // Only the finishing run started by cancel ends exactly at 980000. A normal
                    // run ends at 900000 and leaves the bar visible.
                    if(progressValue == 980000){
                        progressBar.setVisibility(View.GONE);

                        anim.removeAllUpdateListeners();
                        anim.removeAllListeners();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                    System.out.println("AnimatorListener:" + "onAnimationCancel:");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        }
    }


    /**
     * 取消当前动画，并让可见的进度条快速走完
     */
    public void cancelProgressBarAnimator() {
        if (progressBar != null && anim != null) {
            // cancel() also fires onAnimationEnd, but progressValue is normally below 980000 at
            // that point, so the bar stays visible.
            anim.cancel();
            if (progressBar.getVisibility() == View.VISIBLE) {
                System.out.println("AnimatorListener:" + "取消:");
                // For example, if cancelled at 750000, the bar animates from 750000 to 980000 in
                // 500 ms, and the still-attached end listener then hides it.
                anim.setIntValues(progressValue, 980000);
                long duration = 500;
                anim.setDuration(duration);
                anim.start();
            }
        }
    }
}
