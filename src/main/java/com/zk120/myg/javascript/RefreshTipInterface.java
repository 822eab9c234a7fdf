/*
 * Receives JSON text from page JavaScript and logs its integer zk field. Malformed JSON, or a
 * missing or non-integer zk, throws a JSONException that is caught and printed. The method returns
 * false in every case.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class RefreshTipInterface {
    private Activity mActivity;

    public RefreshTipInterface(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public boolean androidBtnTip(String tip) {
        Log.e("ggg", "androidBtnTip: " + tip);
        try {
            JSONObject jrs = new JSONObject(tip);
            // The two literals differ, so this test is false and the else branch runs.
            if ("myg".equals("mygp")) {
                jrs.getInt("zk");
            } else {
                int number = jrs.getInt("zk");
                Log.e("ggg", "androidBtnTip: " + number);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
