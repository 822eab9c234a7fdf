/*
 * Hosts the site in an XWalkView with a header, a bottom tab bar and a share panel, and exposes a
 * set of Java objects to its pages as JavaScript interfaces. Creation also builds two hidden
 * XWalkViews: one for the bookshelf, handed to the UI client, and, when the cache version has
 * changed, one that loads the cache URL list in the background. Pages drive the native chrome by
 * calling the public methods here. Shared state moves through static Constants fields such as
 * share_shadow_type and article_firstpage_url. onActivityResult and onRequestPermissionsResult
 * finish the file-chooser, download and share work started by the clients and interfaces.
 */
package com.zk120.myg.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.tencent.bugly.Bugly;
import com.zk120.myg.R;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.bean.ViewsStutasBean;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.crosswalk.BackstageResourceClient;
import com.zk120.myg.crosswalk.BackstageUIClient;
import com.zk120.myg.crosswalk.BookshelfCacheResourceClient;
import com.zk120.myg.crosswalk.WebViewResourceClient;
import com.zk120.myg.crosswalk.WebViewUIClient;
import com.zk120.myg.db.WebCacheDao;
import com.zk120.myg.javascript.*;
import com.zk120.myg.listener.MyOnLongPressImageListener;
import com.zk120.myg.listener.MyOnUnreadmsgListener;
import com.zk120.myg.listener.MyXWalkDownloadListener;
import com.zk120.myg.widget.LongPressImageDialog;
import com.zk120.myg.widget.RecommendFrameLayout;

import java.io.File;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xwalk.core.XWalkHitTestResult;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkView;

//主页面：网站、头部、底部标签、分享面板
public class MainActivity extends Activity implements View.OnClickListener {

    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Static so youzanXiaoneng can reach the latest created instance. onDestroy compares against
     * it, so destroying an older instance leaves the newer one's chat listener in place.
     */
    private static MainActivity mainActivity;

    private XWalkView mXWalkView;
    private WebViewUIClient webViewUIClient;
    private MyXWalkDownloadListener downloadListener;
    private ShareJsInterface shareJsInterface;
    /**
     * Pending file-chooser callback from the page; it must be answered once and then cleared.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Camera capture path reported by the UI client, used when a chooser result carries no data
     * URI.
     */
    private String cameraFilePath;
    /**
     * URL of the last long-pressed image, shared when share_shadow_type is 1.
     */
    private String longPressImageUrl;
    private View share_shadow;
    private RecommendFrameLayout recommendFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        Bugly.init(getApplicationContext(), BUGLY_APP_ID, false);
        // Listens for unread chat messages and is removed again in onDestroy.
        Ntalker.getBaseInstance().setOnUnreadmsgListener(new MyOnUnreadmsgListener(this));
        WebCacheDao webCacheDao = WebCacheDao.getWebCacheDao(this);

        //隐藏的书架页面，登录后缓存书架中的书供离线阅读
        XWalkView bookshelfWebView = new XWalkView(this);
        // Never added to the layout; it is handed to the main UI client below and has its own
        // caching resource client.
        bookshelfWebView.setResourceClient(new BookshelfCacheResourceClient(bookshelfWebView, this, webCacheDao, "88888"));

        mXWalkView = findViewById(R.id.webview_id);
        webViewUIClient = new WebViewUIClient(mXWalkView, this, bookshelfWebView);
        // The UI client reports the chooser callback and camera path here; they are consumed when
        // the chooser or permission result returns.
        webViewUIClient.setOnUploadFileListener(new WebViewUIClient.OnUploadFileListener() {
            @Override
            public void setUploadFile(ValueCallback<Uri> file) {
                uploadFile = file;
            }

            @Override
            public void setCameraFilePath(String path) {
                cameraFilePath = path;
            }
        });
        mXWalkView.setUIClient(webViewUIClient);
        mXWalkView.setResourceClient(new WebViewResourceClient(mXWalkView, this, webCacheDao));
        downloadListener = new MyXWalkDownloadListener(this);
        mXWalkView.setDownloadListener(downloadListener);
        // Kept in a field because mainShare and permission request 108 call it directly.
        shareJsInterface = new ShareJsInterface(this, mXWalkView);
        //类名、接口名、js的接口名都一样
        Object[] jsInterfaces = {new AccessDataJsInterface(this), new AppGobackWhichPageJsInterface(),
                new ApplicationMarketJsInterface(this), new AutoPlayInterface(this), new CheckUpgradeJsInterface(this),
                new DeviceInfoJsInterface(this), new HeaderAndFooterStatusJsInterface(this), new HeaderTitleJsInterface(this),
                new HomeUrlChangeJsInterface(this), new MessageCountJsInterface(this), new PaymentJsInterface(this, mXWalkView),
                new PortraitJsInterface(this, mXWalkView), new PrinterJsInterface(this, mXWalkView),
                new ReadJsInterface(this, mXWalkView), new RefreshTipInterface(this), new RoleChangeJsInterface(this),
                shareJsInterface, new SkipToThirdAppInterface(this), new StatusBarInterface(this), new WindowInterface(this),
                new WXMiniProgramJsInterface(this), new YouzanJsInterface(this)};
        for (Object jsInterface : jsInterfaces) {
            // Each object is exposed under its simple class name, so renaming a class changes the
            // name pages must call.
            mXWalkView.addJavascriptInterface(jsInterface, jsInterface.getClass().getSimpleName());
        }

        share_shadow = findViewById(R.id.share_shadow);
        final MyOnLongPressImageListener longPressImageListener = new MyOnLongPressImageListener(this, share_shadow);
        mXWalkView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                XWalkHitTestResult result = mXWalkView.getHitTestResult();
                // Only image and image-link hits open the dialog; for anything else, returning
                // false leaves the long press unconsumed.
                if (result.getType() != XWalkHitTestResult.type.IMAGE_TYPE
                        && result.getType() != XWalkHitTestResult.type.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                // Kept here for mainShare as well as in the listener the dialog uses.
                longPressImageUrl = result.getExtra();
                longPressImageListener.setImageUrl(longPressImageUrl);
                new LongPressImageDialog(MainActivity.this, longPressImageListener).show();
                return true;
            }
        });
        recommendFrame = findViewById(R.id.recommend_frame);
        recommendFrame.setOnCancelListen(new RecommendFrameLayout.Cancel() {
            @Override
            public void recommendCancel() {
                recommendFrame.setVisibility(View.GONE);
            }

            @Override
            public void xialaCancel() {
            }
        });
        // Each id must exist in activity_main; otherwise findViewById returns null and setting the
        // listener throws.
        for (int id : new int[]{R.id.qy, R.id.group, R.id.czl, R.id.xx, R.id.gobackid,
                R.id.share_btn, R.id.share_shadow, R.id.err_msg_id, R.id.wancheng, R.id.quxiao}) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.loading).startAnimation(AnimationUtils.loadAnimation(this, R.anim.load));
        mXWalkView.loadUrl(getHomeUrl());
        // Runs after the visible page starts loading, and returns at once when the cache is
        // current.
        startBackstageCache(webCacheDao);
    }

    @Override
    protected void onDestroy() {
        if (mainActivity == this) {
            Ntalker.getBaseInstance().setOnUnreadmsgListener(null);
        }
        super.onDestroy();
    }

    private String getHomeUrl() {
        // Prefers curr_rPath, then qy_rPath, then /?nav=qy, always appended to homepageUrl. With
        // nothing stored, the result is homepageUrl + "/?nav=qy".
        return Constants.homepageUrl + CacheUtil.getString(this, "curr_rPath", CacheUtil.getString(this, "qy_rPath", "/?nav=qy"));
    }

    /**
     * 缓存版本与已保存的版本不同时，在隐藏的页面中依次加载要缓存的页面
     */
    private void startBackstageCache(WebCacheDao webCacheDao) {
        String cacheVersion = CacheUtil.getString(this, "cache_version", "1");
        // The defaults differ ("1" against "0"), so caching runs when neither key is stored; it is
        // skipped only when both stored values match.
        if (cacheVersion.equals(CacheUtil.getString(this, "version", "0"))) {
            return;
        }
        try {
            // An empty array makes getString(0) throw, which is caught and logged, so nothing
            // loads.
            JSONArray urlsArray = new JSONArray(CacheUtil.getString(this, "cache_urls", "[\"/\",\"/menu/\"]"));
            Constants.isPageLoadStopped = false;
            XWalkView backstageWebView = new XWalkView(this);
            // The UI and resource clients share this one set during a cache run.
            HashSet<String> cacheUrlSet = new HashSet<>();
            backstageWebView.setUIClient(new BackstageUIClient(backstageWebView, this, webCacheDao, cacheVersion, urlsArray, cacheUrlSet));
            backstageWebView.setResourceClient(new BackstageResourceClient(backstageWebView, this, webCacheDao, cacheVersion, cacheUrlSet));
            String firstUrl = urlsArray.getString(0);
            // Only the first entry is loaded here. An entry that is not a full URL is treated as a
            // path, so "/menu/" becomes homepageUrl + "/menu/".
            backstageWebView.loadUrl(URLUtil.isValidUrl(firstUrl) ? firstUrl : Constants.homepageUrl + firstUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qy:
                mXWalkView.loadUrl(getHomeUrl());
                break;
            case R.id.group:
                // Falls back from category_url to first_category, then to /menu/.
                mXWalkView.loadUrl(Constants.homepageUrl + CacheUtil.getString(this, "category_url", CacheUtil.getString(this, "first_category", "/menu/")));
                break;
            case R.id.czl:
                mXWalkView.loadUrl(Constants.homepageUrl + CacheUtil.getString(this, "message_url", "/messaging/"));
                break;
            case R.id.xx:
                mXWalkView.loadUrl(Constants.homepageUrl + CacheUtil.getString(this, "my_url", "/i/"));
                break;
            case R.id.gobackid:
                goBack();
                break;
            case R.id.share_btn:
                // Type 0 makes mainShare share the current page rather than a long-pressed image.
                Constants.share_shadow_type = 0;
                share_shadow.setVisibility(View.VISIBLE);
                break;
            case R.id.share_shadow:
                share_shadow.setVisibility(View.GONE);
                break;
            case R.id.wancheng:
            case R.id.quxiao:
                //完成、取消：退出编辑状态，重新加载当前页面
                findViewById(R.id.wancheng).setVisibility(View.GONE);
                findViewById(R.id.quxiao).setVisibility(View.GONE);
                mXWalkView.loadUrl(mXWalkView.getUrl());
                break;
            case R.id.err_msg_id:
                v.setVisibility(View.GONE);
                // With no current URL, the home URL is loaded instead.
                mXWalkView.loadUrl(mXWalkView.getUrl() == null ? getHomeUrl() : mXWalkView.getUrl());
                break;
        }
    }

    /**
     * 后退：分享面板、文章首页、页面历史，底部标签页或没有历史时退出
     */
    private void goBack() {
        // An open share panel consumes the back press before any navigation is considered.
        if (share_shadow.getVisibility() == View.VISIBLE) {
            share_shadow.setVisibility(View.GONE);
            return;
        }
        XWalkNavigationHistory history = mXWalkView.getNavigationHistory();
        // isfooter defaults to "true", so with nothing stored, back always leaves the activity.
        if ("true".equals(CacheUtil.getString(this, "isfooter", "true"))) {
            finish();
        } else if (Constants.article_firstpage_url != null && !Constants.article_firstpage_url.equals(mXWalkView.getUrl())) {
            String url = Constants.article_firstpage_url;
            // Cleared before loading so the next back press falls through to history. The check
            // above skips this branch when that page is already shown.
            Constants.article_firstpage_url = null;
            mXWalkView.loadUrl(URLUtil.isValidUrl(url) ? url : Constants.homepageUrl + url);
        } else if (history.canGoBack()) {
            history.navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Every back press is consumed, and goBack alone decides whether to finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void sharePy(View view) {
        // Each of the five share handlers passes its fixed platform code to mainShare.
        mainShare(1);
    }

    public void sharePyq(View view) {
        mainShare(2);
    }

    public void shareXlwb(View view) {
        mainShare(0);
    }

    public void shareQQ(View view) {
        mainShare(4);
    }

    public void shareQzone(View view) {
        mainShare(5);
    }

    //分享当前页面，或长按的图片(share_shadow_type为1)
    private void mainShare(int plat) {
        share_shadow.setVisibility(View.GONE);
        if (Constants.share_shadow_type == 1) {
            // Type 1 shares the long-pressed image URL as both link and image, with last argument
            // 1. Otherwise the page URL is shared with no image and last argument 0. Both use the
            // page title twice.
            shareJsInterface.localUmShare(mXWalkView.getTitle(), mXWalkView.getTitle(), longPressImageUrl, longPressImageUrl, plat, 1);
        } else {
            shareJsInterface.localUmShare(mXWalkView.getTitle(), mXWalkView.getTitle(), mXWalkView.getUrl(), null, plat, 0);
        }
        // Reset after every share, so a later open from the share button starts as a page share.
        Constants.share_shadow_type = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100 && data != null) {
            mXWalkView.loadUrl(data.getStringExtra("backUrl"));
        } else if (requestCode == 101 && uploadFile != null) {
            // A data URI wins over the camera file. The result stays null when the chooser was
            // cancelled or returned nothing and no camera file exists.
            Uri result = null;
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    result = data.getData();
                } else if (cameraFilePath != null && new File(cameraFilePath).exists()) {
                    result = Uri.fromFile(new File(cameraFilePath));
                }
            }
            // Answered exactly once, even with null, then cleared so a later 101 result cannot
            // reuse the callback.
            uploadFile.onReceiveValue(result);
            uploadFile = null;
        } else if (requestCode == 104 && resultCode == 0x68 && data != null) {
            // callbacks and tabs pair by index, so "home" and "hospital" both open the qy tab.
            // performClick routes through onClick, and an unmatched value does nothing.
            String[] callbacks = {"home", "hospital", "group", "message", "mine"};
            int[] tabs = {R.id.qy, R.id.qy, R.id.group, R.id.czl, R.id.xx};
            for (int i = 0; i < callbacks.length; i++) {
                if (callbacks[i].equals(data.getStringExtra("youzanCallback"))) {
                    findViewById(tabs[i]).performClick();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and an empty array counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 103) {
            if (granted) {
                // When granted, the chooser opens under request 101, so its result returns through
                // onActivityResult; denial answers the page with null.
                startActivityForResult(webViewUIClient.createDefaultOpenableIntent(), 101);
            } else if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        } else if (requestCode == 107 && granted) {
            // Retries the download with the URL, MIME type and length kept by the listener.
            downloadListener.downloadFile(downloadListener.getUrl(), downloadListener.getMimetype(), downloadListener.getContentLength());
        } else if (requestCode == 108 && granted) {
            shareJsInterface.permissionAgreeCallback();
        }
    }

    /**
     * 网页控制头部和底部的显示
     */
    public void changeWebView(boolean isHeaderHidden, boolean isFooterHidden) {
        findViewById(R.id.header).setVisibility(isHeaderHidden ? View.GONE : View.VISIBLE);
        findViewById(R.id.tabbottom_relativeLayout).setVisibility(isFooterHidden ? View.GONE : View.VISIBLE);
        findViewById(R.id.tabbottom).setVisibility(isFooterHidden ? View.GONE : View.VISIBLE);
        // The web frame grows over the tab bar exactly when the footer is hidden.
        changeWebViewBig(isFooterHidden);
    }

    /**
     * 网页控制头部各控件的显示，为true的控件隐藏
     */
    public void changeHeaderControlStatus(JSONObject json) {
        ViewsStutasBean status = new ViewsStutasBean(json.optInt("searchBarStutas", 0), json.optBoolean("isShowRedPoint", false),
                json.optBoolean("titleLabel", true), json.optBoolean("backBtn", true), json.optBoolean("isFooterHidden", true),
                json.optBoolean("isHeaderHidden", true), json.optBoolean("logoImageView", true), json.optBoolean("menuImageView", true),
                json.optBoolean("moreImageView", true), json.optBoolean("searchBtn", true), json.optBoolean("searchField", true),
                json.optBoolean("shareBtn", true), json.optBoolean("msgBtn", true));
        // hidden and ids pair by index and must keep the same length and order. Most keys default
        // to true, so a key the page omits is passed as true.
        boolean[] hidden = {status.isTitleLabelHidden(), status.isBackBtnHidden(), status.isLogoImageViewHidden(),
                status.isMenuImageViewHidden(), status.isMoreImageViewHidden(), status.isSearchBtnHidden(),
                status.isSearchFieldHidden(), status.isShareBtnHidden(), status.isMsgBtnHidden()};
        int[] ids = {R.id.header_title, R.id.gobackid, R.id.logoid, R.id.fenlei, R.id.more_frame, R.id.search_id,
                R.id.search_ll, R.id.share_btn, R.id.msg_btn};
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setVisibility(hidden[i] ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 会员页使用会员样式的头部
     */
    public void setVipView(boolean isVip) {
        // Background and title colours swap together so the title contrasts with the header either
        // way.
        findViewById(R.id.header).setBackgroundColor(isVip ? Color.BLACK : Color.WHITE);
        ((TextView) findViewById(R.id.header_title)).setTextColor(isVip ? Color.WHITE : Color.BLACK);
    }

    /**
     * 网页铺满底部标签所在的位置
     */
    public void changeWebViewBig(boolean isBig) {
        View webFrame = findViewById(R.id.web_frame);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webFrame.getLayoutParams();
        if (isBig) {
            // Only one of the two vertical anchors is kept at a time: the old rule is removed
            // before the other is added. setLayoutParams applies the change.
            lp.removeRule(RelativeLayout.ABOVE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ABOVE, R.id.tabbottom_relativeLayout);
        }
        webFrame.setLayoutParams(lp);
    }

    /**
     * 未读消息数：网站的加上客服的
     */
    public void setMessageCount(int count) {
        // Adds the chat count kept by the listener and stores the sum globally. For example, 95
        // from the site plus 10 gives 105, shown as "99+"; a total of 0 hides the badge.
        Constants.messageCount = count + MyOnUnreadmsgListener.getMessageCount();
        TextView messageCount = findViewById(R.id.message_count);
        messageCount.setText(Constants.messageCount > 99 ? "99+" : String.valueOf(Constants.messageCount));
        messageCount.setVisibility(Constants.messageCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 推荐弹窗的图片，由WindowInterface保存在files目录
     */
    public void setRecommendData() {
        // Posted to the UI thread so the method can be called from other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray recommends = new JSONArray(CacheUtil.getString(MainActivity.this, "recommend_data", "[]"));
                    String img = recommends.getJSONObject(0).getString("img");
                    // Only the first entry's image is used, looked up by the part of img after its
                    // last slash, so "a/b/c.png" is read from files/c.png. An empty array or a
                    // missing key throws and is logged. A missing file decodes to null and clears
                    // the image.
                    File imgFile = new File(getFilesDir() + "", img.substring(img.lastIndexOf("/") + 1));
                    ((ImageView) findViewById(R.id.recommend_image)).setImageBitmap(BitmapFactory.decodeFile(imgFile.getPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showWindow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens only once an image is set, so setRecommendData must run first. Both
                // methods post to the UI thread, so calls made from one thread keep their order.
                if (((ImageView) findViewById(R.id.recommend_image)).getDrawable() != null) {
                    recommendFrame.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 打开客服聊天
     */
    public static void youzanXiaoneng() {
        // Depends on mainActivity, so a MainActivity must have been created first; the setting id
        // falls back to kf_default.
        Ntalker.getBaseInstance().startChat(mainActivity, CacheUtil.getString(mainActivity, "xiaoneng_settingid", "kf_default"));
    }
}
