/*
 * Lets page script set the URL the app treats as the article home page when going back, kept in a
 * shared static field.
 */
package com.zk120.myg.javascript;

import android.text.TextUtils;

import com.zk120.myg.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class AppGobackWhichPageJsInterface {
	/* 保存页面传来的url，作为app后退时的文章首页 */
	@JavascriptInterface
    public boolean androidWhichPageShouldAppGoback(String msg){
		System.out.println("androidWhichPageShouldAppGoback:"+msg);
    	try {
			JSONObject obj = new JSONObject(msg);
			String url = obj.optString("url");
			// A missing or empty url keeps the previous value, and invalid JSON still returns
			// true.
			if(!TextUtils.isEmpty(url)){
				Constants.article_firstpage_url = url;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return true;
    }

}
