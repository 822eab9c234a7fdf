/*
 * Two page-callable methods let script change the MainActivity header and footer: one passes
 * header and footer hidden flags to changeWebView, the other hands a whole JSON object to
 * changeHeaderControlStatus. Both post their work to the UI thread, since views may only be
 * changed there, and return true at once, whether or not the change is later applied.
 */
package com.zk120.myg.javascript;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.zk120.myg.activity.MainActivity;
import com.zk120.myg.constants.Constants;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class HeaderAndFooterStatusJsInterface {
    private MainActivity mActivity;

    public HeaderAndFooterStatusJsInterface(MainActivity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public boolean getHeaderOrFooterStatusObjectCallback(final String jsonData) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("getHeaderOrFooterStatusObjectCallback:" + jsonData);
                // Constants.isAllowWebControlheaderAndFooter is read when the posted task runs,
                // not when script calls, so a toggle in between decides the outcome.
                if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData) && !"null".equals(jsonData) && Constants.isAllowWebControlheaderAndFooter) {
                    try {
                        JSONObject json = new JSONObject(jsonData);
                        boolean isHeaderHidden = json.optBoolean("isHeaderHidden", false);
                        // Missing keys fall back to header shown and footer hidden, so
                        // {"isHeaderHidden":true} alone hides both.
                        boolean isFooterHidden = json.optBoolean("isFooterHidden", true);
                        mActivity.changeWebView(isHeaderHidden, isFooterHidden);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        return true;
    }

    @JavascriptInterface
    public boolean getHeaderControlStatusObjectCallback(final String jsonData) {
        mActivity.runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                System.out.println("getHeaderControlStatusObjectCallback:" + jsonData);
                // Same gate as above; the parsed object is forwarded whole, so the keys it must
                // carry are defined by changeHeaderControlStatus.
                if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData) && !"null".equals(jsonData) && Constants.isAllowWebControlheaderAndFooter) {
                    try {
                        JSONObject json = new JSONObject(jsonData);
                        mActivity.changeHeaderControlStatus(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return true;
    }
}
