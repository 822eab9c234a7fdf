/*
 * Walks a background XWalkView through a JSON list of URLs, then downloads the bodies of every
 * resource recorded along the way. Each time a page load stops while online, the next entry is
 * loaded, with relative entries prefixed by Constants.homepageUrl. After the last entry it
 * destroys the view and sets Constants.isPageLoadStopped so BackstageResourceClient stops
 * recording. A worker thread then fills empty cache rows for each URL in cacheUrlSet, making up to
 * three passes, and also fetches the base stylesheet. When every recorded URL has data, it saves
 * cacheVersion under the "version" preference that WebViewResourceClient reads.
 */
package com.zk120.myg.crosswalk;

import android.app.Activity;
import android.webkit.URLUtil;

import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.db.WebCacheDao;
import com.zk120.myg.db.WebCacheInfo;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class BackstageUIClient extends XWalkUIClient {

	/**
	 * Starts at 1, so entry 0 of urlsArray is never loaded by this client; each stopped load
	 * advances it by one.
	 */
	private int urlIndex = 1;
	private String cacheVersion;
	private WebCacheDao webCacheDao;
	private Activity mActivity;
	private JSONArray urlsArray;
	private HashSet<String> cacheUrlSet;

	private BackstageUIClient(XWalkView view) {
		super(view);
	}

	public BackstageUIClient(XWalkView view, Activity activity,
			WebCacheDao webCacheDao, String cacheVersion, JSONArray urlsArray,
			HashSet<String> cacheUrlSet) {
		this(view);
		this.mActivity = activity;
		this.webCacheDao = webCacheDao;
		this.cacheVersion = cacheVersion;
		this.urlsArray = urlsArray;
		this.cacheUrlSet = cacheUrlSet;
	}

	@Override
	public void onPageLoadStopped(final XWalkView view, String url,
			LoadStatus status) {
		super.onPageLoadStopped(view, url, status);
		// When offline nothing happens, so the crawl stays on the current page and no download
		// pass starts.
		if (Utils.isNetworkConnected(mActivity)) {
			if (urlIndex < urlsArray.length()) {
				try {
					String urli = urlsArray.getString(urlIndex++);
					// An entry such as "book/list" is not a valid URL and becomes
					// Constants.homepageUrl + "book/list"; full URLs are loaded unchanged.
					if (!URLUtil.isValidUrl(urli)) {
						urli = Constants.homepageUrl + urli;
					}
					view.loadUrl(urli);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						view.onDestroy();
					}
				});
				// Raised before the thread starts, which stops BackstageResourceClient from adding
				// URLs to the set while it is being iterated.
				Constants.isPageLoadStopped = true;
				new Thread(new Runnable() {
					public void run() {
						boolean isComplete = true;
						// Each pass downloads every URL whose stored body is null or empty; the
						// loop ends early only if no empty row was found.
						for (int reTry = 0; reTry < 3; reTry++) {
							for (String cacheUrl : cacheUrlSet) {
								byte[] data = webCacheDao.queryData(cacheUrl,
										cacheVersion);
								if (data == null || !(data.length > 0)) {
									isComplete = false;
									data = Utils.loadByteData(cacheUrl, null);
									// A failed download leaves the row empty, so a later pass can
									// retry it.
									if (data != null) {
										webCacheDao.update(cacheUrl,
												cacheVersion, data);
									}
								}
							}
							if (isComplete)
								break;
						}
						if (Utils.isNetworkConnected(mActivity)) {
							// The count starts at the set size and drops by one for each URL that
							// now has stored data; for example, 5 URLs with 4 filled leave 1, so
							// the version is not saved.
							int count = cacheUrlSet.size();
							String base_url = null;
							for (String cacheUrl : cacheUrlSet) {
								byte[] data = webCacheDao.queryData(cacheUrl,
										cacheVersion);
								if (data != null && data.length>0) {
									count--;
								}else{
									continue;
								}
								// For a filled URL containing the common stylesheet path, the base
								// stylesheet URL is built by replacing that path;
								// ".../static/css/common.min.css" becomes
								// ".../static/css/base.min.css". If several URLs match, the last
								// one wins.
								if (cacheUrl
										.contains(CacheUtil.getString(
												mActivity, "common_css",
												"static/css/common.min"))) {
									base_url = cacheUrl
											.replace(
													CacheUtil
															.getString(
																	mActivity,
																	"common_css",
																	"static/css/common.min"),
													CacheUtil.getString(
															mActivity,
															"base_css",
															"static/css/base.min"));
								}
							}
							// The base stylesheet is not in cacheUrlSet, so it is fetched here
							// when its row is missing or empty. It is stored as text/css UTF-8, by
							// update or insert; a failed download ends the thread before the
							// version is saved.
							if (base_url != null) {
								byte[] data = webCacheDao.queryData(base_url,
										cacheVersion);
								if (data == null || !(data.length > 0)) {
									WebCacheInfo base_webCacheInfo = webCacheDao
											.query(base_url, cacheVersion);
									byte[] base_data = Utils.loadByteData(
											base_url, null);
									if (base_data == null)
										return;
									if (base_webCacheInfo == null) {
										webCacheDao.insert(base_url,
												cacheVersion, "text/css",
												"UTF-8", base_data);
									} else {
										webCacheDao.update(base_url,
												cacheVersion, base_data);
									}
								}
							}
							// Reached only when every recorded URL has data. Saving the version
							// makes WebViewResourceClient serve these rows; delete(cacheVersion)
							// is then called on the DAO.
							if (count <= 0) {
								System.out
										.println("webcache:Constants.CACHE_VERSION"
												+ cacheVersion);
								CacheUtil.saveString(mActivity, "version",
										cacheVersion);
								webCacheDao.delete(cacheVersion);
							}
						}
					}
				}).start();
			}
		}
	}

	@Override
	public void onPageLoadStarted(XWalkView view, String url) {
		super.onPageLoadStarted(view, url);
	}
}
