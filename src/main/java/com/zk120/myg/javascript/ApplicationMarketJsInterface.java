package com.zk120.myg.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class ApplicationMarketJsInterface {
    private Activity mActivity;

    public ApplicationMarketJsInterface(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Called from page script. Empty input and the strings "undefined" and "null" are ignored. A
     * missing packageName gives an empty id. Bad JSON and a failed startActivity are printed and
     * swallowed.
     */
    @JavascriptInterface
    public void goToApplicationMarket(String jsonData) {
        System.out.println("goToApplicationMarket:"+jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData) && !"null".equals(jsonData)) {
                JSONObject jsonObject=new JSONObject(jsonData);
                Uri uri = Uri.parse("market://details?id=" +jsonObject.optString("packageName"));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
