/*
 * Bridges page JavaScript to the native portrait ImageView found in the host activity. updateImg
 * runs a script in the XWalkView on the UI thread to read the page's user_portrait_url element,
 * then hands the value to a background thread. That thread downloads the bitmap and posts it back
 * to the UI thread. exitLogin, and the no-value path of updateImg, reset the image to the default
 * drawable. The shared Constants.isHavePortrait flag is set true when a downloaded portrait is
 * shown and false when the default is restored.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.zk120.myg.R;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.constants.Constants;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * JsInterface js适配安卓接口类
 * 关键点：名字都一样，类名、接口名、 js的接口名
 */
public class PortraitJsInterface {

    private static final String TAG = "PortraitJsInterface";
    private Activity mActivity;
    private XWalkView webView;
    /**
     * May be null if the activity layout has no view with this id, so each bridge method checks it
     * before touching the view.
     */
    private final ImageView portraitBtn;

    public PortraitJsInterface(Activity activity, XWalkView webView) {
        mActivity = activity;
        this.webView = webView;
        portraitBtn = mActivity.findViewById(R.id.portrait);
    }

    /**
     * 登陆接口
     */
    @JavascriptInterface
    public boolean login() {
        // Always reports success and does no native work.
        return true;
    }

    /**
     * 刷新会员头像接口
     */
    @JavascriptInterface
    public boolean updateImg() {
        System.out.println("updateImg");
        if (portraitBtn != null) {
            // Bridge calls arrive off the UI thread, but evaluateJavascript and any view change
            // must run on it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("function myfunc1(){var h = document.getElementById('user_portrait_url');return h.value;};" +
                            " myfunc1();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // evaluateJavascript returns the script result as JSON text, so a
                            // missing value arrives as the literal text null and a string arrives
                            // wrapped in double quotes.
                            if (value != null && !value.equals("null")) {
                                // Strips the JSON quotes, e.g. the quoted text "/img/a.png"
                                // becomes /img/a.png.
                                String imgUrl = value.replace("\"", "");
                                // The download is blocking network I/O, so it runs on a new thread
                                // instead of inside this callback.
                                new PortraitDownloadThread(portraitBtn, imgUrl).start();
                            } else {
                                //默认
                                portraitBtn.setImageResource(R.drawable.default_subheader_portrait);
                                Constants.isHavePortrait = false;
                            }
                        }
                    });
                }
            });
        }
        // Returns true at once; the image update finishes later.
        return true;
    }

    /**
     * 退出接口
     */
    @JavascriptInterface
    public boolean exitLogin() {
        if (portraitBtn != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //默认
                    portraitBtn.setImageResource(R.drawable.default_subheader_portrait);
                    Constants.isHavePortrait = false;
                }
            });
        }
        return true;
    }

    /**
     * 会员头像下载线程
     */
    private class PortraitDownloadThread extends Thread {

        private String imgUrl;
        private ImageView portraitBtn;

        PortraitDownloadThread(ImageView portraitBtn, String imgUrl) {
            this.portraitBtn = portraitBtn;
            this.imgUrl = imgUrl;
        }

        @Override
        public void run() {
            String url;
            // A relative path such as /upload/p.png is not a valid URL, so it is appended to
            // Constants.homepageUrl; a full URL is used as given.
            if (URLUtil.isValidUrl(imgUrl)) {
                url = imgUrl;
            } else {
                url = Constants.homepageUrl + imgUrl;
            }
            Log.d(TAG, "url: -----" + url);
            // Runs on this worker thread; a null bitmap leaves both the current image and the flag
            // unchanged.
            final Bitmap imgBitMap = Utils.getBitmapFromRemote(url);
            if (imgBitMap != null) {
                // ImageView may only be changed on the UI thread, so the result is posted back
                // there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        portraitBtn.setImageBitmap(imgBitMap);
                        Constants.isHavePortrait = true;
                    }
                });
            }
        }
    }
}
