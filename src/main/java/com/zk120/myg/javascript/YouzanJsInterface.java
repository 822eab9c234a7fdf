/*
 * Lets page script hand data to the app: a value that is non-empty and not the literal text
 * "undefined" or "null" opens YouzanActivity with it as the "youzan_jsondata" extra, awaiting a
 * result under request code 104.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zk120.myg.activity.YouzanActivity;

import org.xwalk.core.JavascriptInterface;

public class YouzanJsInterface {
    private Activity mActivity;

    public YouzanJsInterface(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public boolean getYouzanData(String jsonData) {
        System.out.println("getYouzanData:" + jsonData);
        if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData) && !"null".equals(jsonData)) {
            Intent intent = new Intent(mActivity, YouzanActivity.class);
            intent.putExtra("youzan_jsondata", jsonData);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivityForResult(intent, 104);
        }
        // Returns true whether or not an activity was started.
        return true;
    }
}
