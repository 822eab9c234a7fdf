package com.zk120.myg.javascript;

import android.app.Activity;
import android.util.Log;

import com.zk120.myg.activity.MainActivity;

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
            String myg = "myg";
            String mygp = "mygp";
            if (myg.equals(mygp)) {
                int mand = jrs.getInt("zk");
                if (this.mActivity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) this.mActivity;
                }
            } else {
                int number = jrs.getInt("zk");
                Log.e("ggg", "androidBtnTip: " + number);

                if (this.mActivity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) this.mActivity;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
