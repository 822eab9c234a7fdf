/*
 * Shows a full-width dialog at the bottom of the screen with open, save and share actions for an
 * image. Each tap is forwarded to the listener supplied at construction, and then the dialog
 * closes. setImageUrl from the listener interface is never called here, so callers set the image
 * on the listener themselves.
 */
package com.zk120.myg.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zk120.myg.R;

public class LongPressImageDialog extends Dialog implements View.OnClickListener{

    /**
     * Must not be null, because onClick calls it without a check.
     */
    private OnLongPressImageListener onLongPressImageListener;

    public LongPressImageDialog(Context context, OnLongPressImageListener onLongPressImageListener) {
        super(context, R.style.longpress_image_dialog_style);
        this.onLongPressImageListener = onLongPressImageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.longpress_image_dialog);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is set to the screen width in pixels and height wraps the content, so the options
        // appear as a sheet across the whole bottom edge.
        lp.gravity = Gravity.BOTTOM;
        lp.width = dm.widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        View open_image = findViewById(R.id.open_image);
        View save_image = findViewById(R.id.save_image);
        View share_image = findViewById(R.id.share_image);
        open_image.setOnClickListener(this);
        save_image.setOnClickListener(this);
        share_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_image:
                onLongPressImageListener.openImage();
                break;
            case R.id.save_image:
                onLongPressImageListener.saveImage();
                break;
            case R.id.share_image:
                onLongPressImageListener.shareImage();
                break;
        }
        // Runs after whichever action matched, so every tap on an option closes the dialog.
        dismiss();
    }

    public interface OnLongPressImageListener {
        void setImageUrl(String imageUrl);
        void saveImage();
        void shareImage();
        void openImage();
    }
}
