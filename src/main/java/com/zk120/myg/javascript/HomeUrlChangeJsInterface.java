/*
 * Switches the remembered home page between the two modes. It copies that mode's saved path and
 * category URL from CacheUtil storage into the current-value keys. It also reports which mode the
 * current path belongs to, so the bottom bar's home button opens the right page.
 */
package com.zk120.myg.javascript;

import android.app.Activity;
import android.util.Log;

import com.zk120.myg.Utils.CacheUtil;

import org.xwalk.core.JavascriptInterface;

// 保存两个首页（zk / qy）对应的当前路径与分类url，供点击底部栏首页时使用

public class HomeUrlChangeJsInterface {
	private Activity mActivity;

	public HomeUrlChangeJsInterface(Activity activity) {
		this.mActivity = activity;
	}

	/*
	 * new_path 为"zk"时切换到zk首页，否则切换到qy首页
	 */
	@JavascriptInterface
	public boolean getHomeUrl(String new_path) {
		Log.e("ddd", "getHomeUrl: "+new_path);
		if("zk".equals(new_path)){
			CacheUtil.saveString(mActivity, "curr_rPath", CacheUtil.getString(mActivity, "zk_rPath", "/"));
			CacheUtil.saveString(mActivity, "category_url", CacheUtil.getString(mActivity, "first_category", "/menu/"));
		}else{
			CacheUtil.saveString(mActivity, "curr_rPath", CacheUtil.getString(mActivity, "qy_rPath", "/?nav=qy"));
			// Example with nothing saved: first_category "/menu/" plus homepage_parameter
			// "?nav=qy" gives "/menu/?nav=qy".
			CacheUtil.saveString(mActivity, "category_url", CacheUtil.getString(mActivity, "first_category", "/menu/")
					+ CacheUtil.getString(mActivity, "homepage_parameter", "?nav=qy"));
		}
		// Always returns false, so the result carries no status.
		return false;
	}

	/* 根据当前路径返回首页类型（zk 或 qy） */
	@JavascriptInterface
	public String webGetPackageName() {
		// Only a current path of exactly "/" counts as zk; any other path, including the qy
		// default used when none is saved, gives qy.
		return CacheUtil.getString(mActivity, "curr_rPath", CacheUtil.getString(mActivity, "qy_rPath", "/?nav=qy")).equals("/") ? "zk":"qy";
	}
}
