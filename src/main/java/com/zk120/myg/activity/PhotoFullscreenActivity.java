/*
 * Shows one remote image full screen: a spinner turns while a background thread downloads the
 * bitmap from the "imageUrl" intent extra, then the UI thread hides the spinner and shows the
 * image in a zoomable PhotoView. A tap on the image, on the PhotoView around it, or on the
 * surrounding layout closes the screen through the overridden finish, which closes with no
 * transition animation.
 */
package com.zk120.myg.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.xiaoneng.photoview.PhotoView;
import cn.xiaoneng.photoview.PhotoViewAttacher;

import com.zk120.myg.R;
import com.zk120.myg.Utils.Utils;

/*
 * 实现图片全屏查看，单击图片退出查看
 */
public class PhotoFullscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layout flags are set before setContentView so the content is laid out over the
        // whole screen rather than inside the usual window bounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_photo_fullscreen);

        final View photo_fullscreen = findViewById(R.id.photo_fullscreen);
        final ImageView loading = findViewById(R.id.loading);
        final PhotoView imagePhotoView = findViewById(R.id.image_photoview);

        // The linear interpolator makes the spinner turn at a constant speed instead of easing in
        // and out on each cycle.
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.load);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        if (loading != null)
            loading.startAnimation(rotateAnim);

        final String imageUrl = getIntent().getStringExtra("imageUrl");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download blocks this worker thread, not the UI; the result is handed back
                // through runOnUiThread because views may only be changed on the main thread.
                final Bitmap bitmapFromRemote = Utils.getBitmapFromRemote(imageUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loading != null) {
                            loading.clearAnimation();
                            loading.setVisibility(View.GONE);
                        }
                        try {
                            imagePhotoView.setImageBitmap(bitmapFromRemote);
                            imagePhotoView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

        try {
            // Photo tap fires for taps on the drawn image, view tap for taps elsewhere in the
            // PhotoView, and the container click for the outer layout, so every tap closes the
            // screen.
            imagePhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });

            imagePhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });

            photo_fullscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void finish() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the FLAG_FULLSCREEN bit is masked out of the window flags; the layout flags added
        // in onCreate stay set.
        attrs.flags = attrs.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        // The real finish runs 2 ms later on the main thread, and overridePendingTransition(0, 0)
        // right after it suppresses the exit animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PhotoFullscreenActivity.super.finish();
                // 关闭时不使用切换动画
                PhotoFullscreenActivity.this.overridePendingTransition(0, 0);
            }
        }, 2);
    }
}
