/*
 * Prefetches site pages in a background view by recording which resources each page loads, so they
 * can be downloaded into the web cache later. A Crosswalk resource client returns an empty
 * response for any URL containing the "help_tips" marker. While the device is online and
 * Constants.isPageLoadStopped is false, each GET response without a no-cache header adds its URL
 * to the shared cacheUrlSet. It also inserts a row with no data for that URL under cacheVersion,
 * if none exists yet. BackstageUIClient later fills those rows and sets the stop flag.
 */
package com.zk120.myg.crosswalk;

import android.content.Context;

import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.db.WebCacheDao;
import com.zk120.myg.db.WebCacheInfo;

import java.util.HashSet;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class BackstageResourceClient extends XWalkResourceClient {

	private String cacheVersion;
	private Context mActivity;
	/**
	 * The same set is handed to BackstageUIClient, whose download thread iterates it after the
	 * crawl ends; this class only adds to it.
	 */
	private HashSet<String> cacheUrlSet;
	private WebCacheDao webCacheDao;

	/**
	 * Only reached through the public constructor, so every instance has its context, DAO, version
	 * and set assigned.
	 */
	private BackstageResourceClient(XWalkView view) {
		super(view);
	}

	public BackstageResourceClient(XWalkView view, Context activity,
			WebCacheDao webCacheDao, String cacheVersion,
			HashSet<String> cacheUrlSet) {
		this(view);
		this.mActivity = activity;
		this.webCacheDao = webCacheDao;
		this.cacheVersion = cacheVersion;
		this.cacheUrlSet = cacheUrlSet;
	}

	@Override
	public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view,
			XWalkWebResourceRequest request) {
		String url = request.getUrl().toString();
		// The marker comes from CacheUtil key "help_tips", defaulting to "help_tips"; any matching
		// URL gets a response with null MIME type, encoding and stream instead of a network load.
		if (url.contains(CacheUtil
				.getString(mActivity, "help_tips", "help_tips"))) {
			//帮助提示请求返回空响应
			return createXWalkWebResourceResponse(null, null, null);
		}
		return super.shouldInterceptLoadRequest(view, request);
	}

	@Override
	public void onReceivedResponseHeaders(XWalkView view,
			XWalkWebResourceRequest request, XWalkWebResourceResponse response) {
		if (Utils.isNetworkConnected(mActivity)
				&& !Constants.isPageLoadStopped) {
			final String url = request.getUrl().toString();
			String cacheControl = response.getResponseHeaders().get(
					"Cache-Control");
			if (cacheControl != null && cacheControl.contains("no-cache")) {
				super.onReceivedResponseHeaders(view, request, response);
				return;
			}
			if ("POST".equals(request.getMethod())) {
				super.onReceivedResponseHeaders(view, request, response);
				return;
			}
			// The URL is added even when a row already exists, so the download pass still checks
			// whether that row has data.
			cacheUrlSet.add(url);
			String mimeType = response.getMimeType();
			String encoding = response.getEncoding();

			WebCacheInfo result = webCacheDao.query(url, cacheVersion);
			// Only a missing row is created, with null data as a placeholder; an existing row, and
			// any body it holds, is left untouched.
			if (result == null) {
				System.out.println("webcache:onReceivedResponseHeaders" + url);
				webCacheDao.insert(url, cacheVersion, mimeType, encoding, null);
			}
		}
		super.onReceivedResponseHeaders(view, request, response);
	}

	/**
	 * Load errors are ignored, so a failed page is simply not recorded.
	 */
	@Override
	public void onReceivedLoadError(XWalkView view, int errorCode,
			String description, String failingUrl) {
	

	}
}
