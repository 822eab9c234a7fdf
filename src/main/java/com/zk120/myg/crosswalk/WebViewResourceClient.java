/*
 * Resource client for the app's foreground views: it drives the progress bar and loading overlay,
 * shows the error layout, ends ReadActivity on navigation outside the whitelist, and serves cached
 * responses. Interception first looks up the URL under the saved "version" preference and serves
 * any non-empty body it finds. Failing that, it looks under the fixed key "88888" and serves those
 * rows only while offline. For the view with id readwebview, onReceivedResponseHeaders keeps the
 * "88888" rows current. It does this by downloading each cacheable GET resource again on its own
 * thread and inserting or updating the row.
 */
package com.zk120.myg.crosswalk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zk120.myg.R;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.activity.ReadActivity;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.db.WebCacheDao;
import com.zk120.myg.db.WebCacheInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class WebViewResourceClient extends XWalkResourceClient {

	private Activity mActivity;
	private WebCacheDao webCacheDao;
	private ImageView loading;
	private FrameLayout loading_frame;

	private WebViewResourceClient(XWalkView view) {
		super(view);
	}

	public WebViewResourceClient(XWalkView view, Activity activity,
			WebCacheDao webCacheDao) {
		this(view);
		this.mActivity = activity;
		this.webCacheDao = webCacheDao;
		// These views are looked up once, at construction, so the activity's layout must already
		// be set; loading_frame is hidden later from progress updates.
		loading = mActivity.findViewById(R.id.loading);
		loading_frame = mActivity.findViewById(R.id.loading_frame);
	}

	@Override
	public void onProgressChanged(XWalkView view, int progressInPercent) {
		// The bar is looked up on each call; if the layout has no such view, progress updates only
		// reach the superclass.
		ProgressBar bar = (ProgressBar) mActivity
				.findViewById(R.id.progressBarId);
		if (bar != null) {
			// A value from 1 to 99 shows the bar; if the bar was hidden, it is first reset to 0 so
			// a new load starts empty.
			if (progressInPercent > 0 && progressInPercent < 100) {
				if (bar.getVisibility() == View.GONE) {
					bar.setProgress(0);
					bar.setVisibility(View.VISIBLE);
				}
				// Each update at or above 50 schedules its own one-shot timer that hides
				// loading_frame on the UI thread after 800 ms, then cancels itself. Updates at 50,
				// 70 and 90 create three timers.
				if (progressInPercent >= 50) {
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loading_frame.setVisibility(View.GONE);
								}
							});
						}
					}, 800L);
				}
				bar.setProgress(progressInPercent);
			} else if (progressInPercent == 100) {
				bar.setProgress(progressInPercent);
				bar.setVisibility(View.GONE);
			}
		}
		super.onProgressChanged(view, progressInPercent);
	}

	@Override
	public void onReceivedLoadError(XWalkView view, int errorCode,
			String description, String failingUrl) {
		// A cache-miss error steps back one history entry instead of showing the error layout.
		if ("net::ERR_CACHE_MISS".equals(description)) {
			view.getNavigationHistory().navigate(
					XWalkNavigationHistory.Direction.BACKWARD, 1);
		} else {
			// Every other error shows the layout; only host lookup and timeout errors also show a
			// toast.
			RelativeLayout err_msg_id = (RelativeLayout) mActivity
					.findViewById(R.id.err_msg_id);
			err_msg_id.setVisibility(View.VISIBLE);
			switch (errorCode) {
			case ERROR_HOST_LOOKUP:
				Utils.toast(mActivity, "亲,请检查网络连接!");
				break;

			case ERROR_TIMEOUT:
				Utils.toast(mActivity, "亲,你的手机网络不太顺畅哦!");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onReceivedResponseHeaders(XWalkView view,
			XWalkWebResourceRequest request, XWalkWebResourceResponse response) {
		System.out.println("onReceivedResponseHeaderssdf:"
				+ request.getMethod() + ":" + request.getUrl().toString());
		// Only the reader view caches here, and only while online.
		if (view.getId() == R.id.readwebview
				&& Utils.isNetworkConnected(mActivity)) {
			final String url = request.getUrl().toString();
			String cacheControl = response.getResponseHeaders().get(
					"Cache-Control");
			if (cacheControl != null && cacheControl.contains("no-cache")) {
				super.onReceivedResponseHeaders(view, request, response);
				return;
			}
			// POST requests and reader content URLs (marker "reader_content_url", defaulting to
			// "ji/content") are never stored.
			if ("POST".equals(request.getMethod())
					|| url.contains(CacheUtil.getString(mActivity,
							"reader_content_url", "ji/content"))) {
				super.onReceivedResponseHeaders(view, request, response);
				return;
			}
			final String mimeType = response.getMimeType();
			final String encoding = response.getEncoding();
			new Thread(new Runnable() {
				public void run() {
					// Rows are written under the fixed key "88888", apart from the versioned rows
					// that BackstageUIClient fills and publishes.
					WebCacheInfo result = webCacheDao.query(url, "88888");
					byte[] data = Utils.loadByteData(url,
							isHomepageHost(url) ? Constants.COOKIE : null);
					if (data == null)
						return;
					if (result == null) {
						System.out
								.println("webcache:onReceivedResponseHeaders:"
										+ url);
						webCacheDao.insert(url, "88888",
								mimeType, encoding, data);
					} else {
						webCacheDao.update(url, "88888", data);
					}
				}
			}).start();
		}
		super.onReceivedResponseHeaders(view, request, response);
	}

	@Override
	public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
		System.out.println("shouldOverrideUrlLoading:" + url);
		// Checked only in ReadActivity with a whitelist set. A URL not in the whitelist returns
		// result code 100 with a "backUrl" extra, clears the whitelist, finishes the activity, and
		// returns true so the view does not load it.
		if (mActivity instanceof ReadActivity && Constants.WHITELIST != null) {
			if (!Constants.WHITELIST.contains(url)) {
				mActivity.setResult(100, new Intent().putExtra("backUrl", url));
				Constants.WHITELIST = null;
				mActivity.finish();
				return true;
			}
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view,
			XWalkWebResourceRequest request) {
		// "0" is used until BackstageUIClient has saved a version.
		String cacheVersion = CacheUtil.getString(mActivity, "version", "0");
		String url = request.getUrl().toString();
		WebCacheInfo webCacheInfo = webCacheDao.query(url, cacheVersion);
		// A versioned hit with data is served regardless of network state. A versioned row with an
		// empty body goes to the network without checking "88888".
		if (webCacheInfo != null) {
			byte[] data = webCacheInfo.data;
			if (data != null && data.length > 0) {
				System.out.println("webCacheInfo:" + cacheVersion + ":" + url);
				InputStream in = new ByteArrayInputStream(data);
				return createXWalkWebResourceResponse(webCacheInfo.mimetype,
						webCacheInfo.encoding, in);
			}
			System.out.println("data==null:" + cacheVersion + ":" + url);
		} else {
			System.out.println("webCacheInfo==null:"
					+ (view.getId() == R.id.readwebview) + ":" + url);
			// The "88888" fallback is served only offline; when online, the request goes to the
			// network and onReceivedResponseHeaders refreshes the row.
			webCacheInfo = webCacheDao.query(url, "88888");
			if (webCacheInfo != null) {
				byte[] data = webCacheInfo.data;
				if (data != null && data.length > 0) {
					System.out.println("webCacheInfo:88888:" + url);
					if (!Utils.isNetworkConnected(mActivity)) {
						InputStream in = new ByteArrayInputStream(data);
						return createXWalkWebResourceResponse(
								webCacheInfo.mimetype, webCacheInfo.encoding,
								in);
					}
				} else {
					System.out.println("data==null:88888:" + url);
				}
			}
		}
		return super.shouldInterceptLoadRequest(view, request);
	}

	/**
	 * Same host test as in BookshelfCacheResourceClient: hosts match case-insensitively, and a
	 * null host gives false.
	 */
	private static boolean isHomepageHost(String url) {
		String host = Uri.parse(url).getHost();
		String homeHost = Uri.parse(Constants.homepageUrl).getHost();
		return host != null && homeHost != null
				&& host.equalsIgnoreCase(homeHost);
	}
}
