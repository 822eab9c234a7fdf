/*
 * Acts on a long-pressed image for LongPressImageDialog: it can open the image full screen, save
 * it under DCIM/zk120, or show a share overlay. The image URL must be set through setImageUrl
 * before openImage or saveImage, which both read it. Saving downloads and writes the file on a new
 * thread and posts the outcome back to the UI thread.
 */
package com.zk120.myg.listener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.zk120.myg.Utils.Utils;
import com.zk120.myg.activity.PhotoFullscreenActivity;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.widget.LongPressImageDialog;

import java.io.File;

public class MyOnLongPressImageListener implements LongPressImageDialog.OnLongPressImageListener {

    private Activity mActivity;
    private String imageUrl;
    private View share_shadow;

    public MyOnLongPressImageListener(Activity activity, View share_shadow) {
        this.mActivity = activity;
        this.share_shadow = share_shadow;
    }

    @Override
    public void openImage() {
        mActivity.startActivity(new Intent(mActivity.getApplicationContext(), PhotoFullscreenActivity.class).putExtra("imageUrl", imageUrl));
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void saveImage() {
        // Runtime permission exists only from API 23; below that the check is skipped and saving
        // proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mActivity, "存储权限未开启，无法保存图片", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, "正在保存,请稍等...", Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = Utils.getBitmapFromRemote(imageUrl);
                    // The file is named by the current time in milliseconds plus ".jpg", so each
                    // save gets a new name unless two fall in the same millisecond.
                    final String imagePath = Utils.saveBitmapToCard(bitmap, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "zk120", System.currentTimeMillis() + ".jpg");
                    // Success is judged only by the bitmap being non-null; the returned path is
                    // used as is for the media scan.
                    if (bitmap != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Asking the media scanner to scan the file makes it appear in
                                // gallery apps.
                                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
                                Toast.makeText(mActivity, "图片成功保存至:/DCIM/zk120", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity, "图片保存失败，请检查网络连接", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public void shareImage() {
        // Writes 1 to the static Constants.share_shadow_type, state shared across the app, then
        // shows the overlay view given to the constructor.
        Constants.share_shadow_type = 1;
        share_shadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
