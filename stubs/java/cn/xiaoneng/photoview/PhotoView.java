// Stand-in for the Xiaoneng SDK's PhotoView: an ImageView whose tap goes to the photo listener when it
// shows a photo, else to the view listener.
package cn.xiaoneng.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private PhotoViewAttacher.OnViewTapListener viewTapListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDrawable() != null && photoTapListener != null) {
                    photoTapListener.onPhotoTap(view, 0.5f, 0.5f);
                } else if (viewTapListener != null) {
                    viewTapListener.onViewTap(view, 0.5f, 0.5f);
                }
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
    }
}
