/*
 * Lets page JavaScript open a URI with whichever activity handles it, such as another installed
 * app. Returns true when the activity starts and false when startActivity throws.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.xwalk.core.JavascriptInterface;

public class SkipToThirdAppInterface {
    private Activity mActivity;

    public SkipToThirdAppInterface(Activity activity) {
        this.mActivity = activity;
    }
    @JavascriptInterface
    public boolean getURL(String url){
          // Only the data URI is set on the Intent.
          Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        try {
            mActivity.startActivity(intent);
            Log.e("fff","getUrl: true");
            return true;
        }catch (Exception e){
            Log.e("fff","getUrl: false");
            return false;
        }
    }
}
