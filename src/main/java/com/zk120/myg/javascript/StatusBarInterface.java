/*
 * Lets page JavaScript show or hide the system status bar and read its height. getStatusBar parses
 * an object with a boolean status field and, on the UI thread, clears or sets FLAG_FULLSCREEN on
 * the window. getStatusBarHeight returns a cached height string, with a fallback when none is
 * stored.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.activity.ReadActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class StatusBarInterface {
    private Activity activity ;

    public StatusBarInterface(Activity activity){
        this.activity = activity ;
    }

    @JavascriptInterface
    public boolean getStatusBar(String js_status){
        Log.e("ggg","getStatusBar: " + js_status);
        try {
            JSONObject jsonObject = new JSONObject(js_status);
            try {
                final boolean status = jsonObject.getBoolean("status");
                // This cast throws when the activity is not a ReadActivity; the inner catch turns
                // that, or a missing or non-boolean status, into false before anything is posted.
                ReadActivity mActivity = (ReadActivity) activity;
                // Window attributes must be changed on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(status){
                            Log.e("ggg","getStatusBar: true");
                            showStatusBar();
                        }else{
                            Log.e("ggg","getStatusBar: false");
                            hideStatusBar();
                        }
                    }
                });
            }catch (Exception e){
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not valid JSON also yields false.
            return false;
        }
        return true ;
    }

    @JavascriptInterface
    public String getStatusBarHeight(){
        String status_height = CacheUtil.getString(activity,"status_height","0");
        // A missing entry, which reads back as the default "0", and a stored "0" both fall back to
        // "24".
        if("0".equals(status_height)){
            status_height = "24";
        }
        return status_height ;
    }

    /**
     * 显示状态栏
     */
    public void showStatusBar() {
            WindowManager.LayoutParams attrs = activity.getWindow()
                    .getAttributes();
            // Clearing FLAG_FULLSCREEN shows the bar; the attributes must be set back on the
            // window for the change to apply.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
    }

    /**
     * 隐藏状态栏
     */
    public void hideStatusBar() {
            WindowManager.LayoutParams attrs = activity.getWindow()
                    .getAttributes();
            // Setting FLAG_FULLSCREEN hides the bar.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);

    }

}
