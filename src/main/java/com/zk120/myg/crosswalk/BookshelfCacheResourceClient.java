/*
 * Caches bookshelf resources by downloading each response body a second time and storing it in
 * WebCacheDao under cacheVersion. While online, every GET response is handled, except URLs
 * containing the "bookshelf_content_url" marker. A no-cache response is skipped unless its URL
 * contains Constants.bookshelfUrl. For each remaining response, a new thread fetches the body,
 * sending Constants.COOKIE only to the homepage host. It then inserts or updates the row with the
 * MIME type and encoding taken from the response.
 */
package com.zk120.myg.crosswalk;

import android.content.Context;
import android.net.Uri;

import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.db.WebCacheDao;
import com.zk120.myg.db.WebCacheInfo;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class BookshelfCacheResourceClient extends XWalkResourceClient {

	private String cacheVersion;
	private Context context;
	private WebCacheDao webCacheDao;

	private BookshelfCacheResourceClient(XWalkView view) {
		super(view);
	}

	public BookshelfCacheResourceClient(XWalkView view, Context context,
			WebCacheDao webCacheDao, String cacheVersion) {
		this(view);
		this.context = context;
		this.webCacheDao = webCacheDao;
		this.cacheVersion = cacheVersion;
	}

	@Override
	public void onReceivedLoadError(XWalkView view, int errorCode,
			String description, String failingUrl) {

	}

	@Override
	public void onReceivedResponseHeaders(XWalkView view,
			XWalkWebResourceRequest request, XWalkWebResourceResponse response) {
		if (Utils.isNetworkConnected(context)) {
			final String url = request.getUrl().toString();
			String cacheControl = response.getResponseHeaders().get(
					"Cache-Control");
			// The no-cache skip does not apply to the bookshelf page URL, so that page is stored
			// even when the server marks it no-cache.
			if (cacheControl != null && cacheControl.contains("no-cache")
					&& !url.contains(Constants.bookshelfUrl)) {
				super.onReceivedResponseHeaders(view, request, response);
				return;
			}
			if ("POST".equals(request.getMethod())
					|| url.contains(CacheUtil.getString(context,
							"bookshelf_content_url", "bookshelf/action"))) {
				super.onReceivedResponseHeaders(view, request, response);
				return;
			}
			// Captured as finals because the download thread runs after this callback has
			// returned.
			final String mimeType = response.getMimeType();
			final String encoding = response.getEncoding();
			// One thread per response. The row is looked up before downloading; a failed download
			// stores nothing and leaves any existing row unchanged.
			new Thread(new Runnable() {
				public void run() {
					WebCacheInfo result = webCacheDao.query(url, cacheVersion);
					byte[] data = Utils.loadByteData(url,
							isHomepageHost(url) ? Constants.COOKIE : null);
					if (data == null)
						return;
					if (result == null) {
						System.out
								.println("webcache:onReceivedResponseHeaders:"
										+ url);
						webCacheDao.insert(url, cacheVersion, mimeType,
								encoding, data);
					} else {
						webCacheDao.update(url, cacheVersion, data);
					}
				}
			}).start();
		}
		super.onReceivedResponseHeaders(view, request, response);
	}

	/**
	 * Compares hosts case-insensitively, so "Host.Name" matches "host.name". A URL with no
	 * parsable host yields null and returns false.
	 */
	private static boolean isHomepageHost(String url) {
		String host = Uri.parse(url).getHost();
		String homeHost = Uri.parse(Constants.homepageUrl).getHost();
		return host != null && homeHost != null
				&& host.equalsIgnoreCase(homeHost);
	}
}
