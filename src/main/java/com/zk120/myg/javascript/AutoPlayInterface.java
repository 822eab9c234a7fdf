/*
 * Gives page script a one-shot auto-read flag: the cached "playing" value is returned as a small
 * JSON string.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.util.Log;

import com.zk120.myg.Utils.CacheUtil;

import org.xwalk.core.JavascriptInterface;

public class AutoPlayInterface {
    private Activity activity;

    public AutoPlayInterface(Activity activity) {
        this.activity = activity;
    }
    @JavascriptInterface
    public String androidAutomaticReading(){
        String playingString;
        if(CacheUtil.getString(activity,"playing","false").equals("true")){
            playingString="{\"read\":true}";
            // Reset right after reading, so later calls report false until something stores "true"
            // again.
            CacheUtil.saveString(activity,"playing","false");
        }else{
        	 playingString="{\"read\":false}";
        }
        Log.e("ggg", "androidAutomaticReading: "+playingString );
        return playingString;
    }
}
