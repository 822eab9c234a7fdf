/*
 * Exposes getRole to page script; it only logs the given role and reports whether it was
 * non-empty, returning true for any non-empty string and false for null or empty.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import org.xwalk.core.JavascriptInterface;

public class RoleChangeJsInterface {
    private Activity mActivity;
    private HomeUrlChangeJsInterface homeUrlChangeJsInterface;

    public RoleChangeJsInterface(Activity mActivity) {
        this.mActivity = mActivity;
        this.homeUrlChangeJsInterface = new HomeUrlChangeJsInterface(mActivity);
    }

    @JavascriptInterface
    public boolean getRole(String role) {
        Log.e("ggg", "getRole: "+role);
        boolean result = false;
        if (!TextUtils.isEmpty(role)) {
            Log.e("ggg", "getRole: 123");
            Log.e("ggg", "getRole: "+role);
            result = true;
        }
        return result;
    }
}
