/*
 * Lets page JavaScript switch between the main screen and the reading screen. Called with true
 * from MainActivity, it accepts at most one call per second and stores the white list in
 * Constants.WHITELIST. On the UI thread it then normalizes the URL and starts ReadActivity for
 * result with request code 100, unless the device is offline and no usable cached copy exists.
 * Called with false from ReadActivity, it returns the URL as result code 100 with the extra
 * backUrl, clears the white list and closes the reading screen.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.content.Intent;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.zk120.myg.Utils.Utils;
import com.zk120.myg.activity.MainActivity;
import com.zk120.myg.activity.ReadActivity;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.db.WebCacheDao;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * JsInterface js适配安卓接口类
 * 关键点：名字都一样，类名、接口名、 js的接口名
 */
public class ReadJsInterface {

    private Activity mActivity;
    private XWalkView webView;
    /**
     * Time of the last accepted read-mode call; it starts at 0, so the first call always passes.
     */
    private long currentTime;

    public ReadJsInterface(Activity activity, XWalkView webView) {
        mActivity = activity;
        this.webView = webView;
    }

    /**
     * 是否是阅读模式接口
     */
    @JavascriptInterface
    public boolean setReadMode(final boolean isReadMode, final String url, String whiteList) {
        if (isReadMode) {
            System.out.println("isReadMode" + url);
            if (mActivity instanceof MainActivity) {
                long realTime = System.currentTimeMillis();
                // Calls within 1000 ms of the last accepted one are dropped, e.g. a call 800 ms
                // later is ignored and one 1500 ms later is accepted.
                if (realTime - currentTime > 1000) {
                    Constants.WHITELIST = whiteList;
                    currentTime = System.currentTimeMillis();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (url != null) {
                                String readUrl = url;
                                // Cuts the URL at the &isSkip=true marker, dropping it and
                                // everything after it, e.g. /book?id=3&isSkip=true&p=2 becomes
                                // /book?id=3.
                                if (readUrl.contains("&isSkip=true")) {
                                    readUrl = readUrl.substring(0, readUrl.indexOf("&isSkip=true"));
                                }
                                if (!URLUtil.isValidUrl(readUrl)) {
                                    // Relative paths are prefixed with homepageUrl.
                                    readUrl = Constants.homepageUrl + readUrl;
                                }
                                //无网络链接并且不会员章节的处理
                                if (!Utils.isNetworkConnected(mActivity) &&
                                        (webView == null
                                                || !webView.getUrl().contains(Constants.bookshelfUrl)
                                                || WebCacheDao.getWebCacheDao(mActivity).queryData(readUrl,"88888") == null)) {
                                    // Reached when offline and there is no web view, or its page
                                    // is not the bookshelf, or queryData finds no cached entry for
                                    // this URL under the key passed to it; the reader is not
                                    // opened.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mActivity, "\u4eb2,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // Returning here skips starting ReadActivity.
                                    return;
                                }
                                // Request code 100; the caller's onActivityResult must match it to
                                // read backUrl.
                                mActivity.startActivityForResult(new Intent(mActivity, ReadActivity.class)
                                        .putExtra("readUrl", readUrl), 100);
                            }
                        }
                    });
                }
            }
        } else {
            if (mActivity instanceof ReadActivity) {
               if (url != null) {
                   System.out.println("url"+url);
                    // Result code 100 with the backUrl extra carries the page to return to.
                    mActivity.setResult(100, new Intent().putExtra("backUrl", url));
                }
                // Cleared so the white list set on entering read mode does not outlive the reader.
                Constants.WHITELIST = null;
                mActivity.finish();
            }
        }
        // Returns true on every path, including throttled or ignored calls.
        return true;
    }
}
