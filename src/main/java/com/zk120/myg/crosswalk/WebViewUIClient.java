/*
 * Keeps the hosting activity's header, tab bar and soft-input mode in step with whatever page a
 * Crosswalk web view loads, and tracks the site's login state from its cookies. When a load
 * starts, the URL is classified against Constants.homepageUrl plus paths cached in CacheUtil: a
 * recognised tab page shows the bottom tabs, and any other page shows the back button and hides
 * the tabs. The persisted "isfooter" flag written at load start tells the load-stop handler
 * whether to clear navigation history. At load stop the homepage cookie drives the global login
 * flags, the push alias, the unread count and the portrait, and the page's header text becomes the
 * cached title. File-upload requests open an image chooser, and the pending callback and camera
 * path go to an OnUploadFileListener.
 */
package com.zk120.myg.crosswalk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.xiaoneng.uiapi.Ntalker;

import com.zk120.myg.R;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.Utils.Utils;
import com.zk120.myg.activity.MainActivity;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.javascript.MessageCountJsInterface;
import com.zk120.myg.javascript.PortraitJsInterface;
import com.zk120.myg.listener.MyOnUnreadmsgListener;
import com.zk120.myg.listener.TTS;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class WebViewUIClient extends XWalkUIClient {

    /**
     * Header logo, looked up again at every load start and later shown only on the homepage while
     * isMyg holds.
     */
    private RelativeLayout logo;

    private Activity mActivity;

    private TextView headerTitle;
    private LinearLayout search_ll;

    private ImageView imageView;

    /**
     * Shared by setChangeWebView and setVisibility: each cancels the previous schedule, so a
     * pending 200 ms hide of the tab bar cannot fire after the bar has been shown again.
     */
    private Timer timer;
    private ImageView navigation_imageView;

    private XWalkView bookshelfWebView;
    private XWalkCookieManager mXWalkCookieManager;
    private PortraitJsInterface portraitJsInterface;
    /**
     * Set at load start from whether the URL carries the cached "qy_rPath" suffix, and set true
     * again at load stop on the same test; it decides between the logo and the search bar.
     */
    private boolean isMyg = true;

    /**
     * Set through setAdvertUrl and reset to false at load stop whenever a loading frame was found.
     */
    private boolean isAdvertUrl = false;

    /**
     * Used without a null check by openFileChooser and createCameraIntent, so it must be set
     * before any page asks for a file.
     */
    private OnUploadFileListener uploadFileListener;

    /**
     * Looked up at load start only when the activity is a MainActivity; load stop hides it.
     */
    private FrameLayout loading_frame;
    private ImageView loading;


    public void setOnUploadFileListener(OnUploadFileListener uploadFileListener) {
        this.uploadFileListener = uploadFileListener;
    }

    /**
     * Lets the activity keep the pending upload callback and the camera output path, so its result
     * handler can deliver the picked or captured image.
     */
    public interface OnUploadFileListener {
        void setUploadFile(ValueCallback<Uri> uploadFile);
        void setCameraFilePath(String cameraFilePath);
    }

    /**
     * Stopped at every load start so speech does not continue over a new page.
     */
    private TTS tts;

    private WebViewUIClient(XWalkView view) {
        super(view);
    }

    /**
     * bookshelfWebView may be null, and load stop checks it before loading into it; the cookie
     * manager is used to read cookies for Constants.homepageUrl.
     */
    public WebViewUIClient(XWalkView view, Activity activity, XWalkView bookshelfWebView) {
        this(view);
        this.mActivity = activity;
        this.portraitJsInterface = new PortraitJsInterface(mActivity, view);
        this.bookshelfWebView = bookshelfWebView;
        mXWalkCookieManager = new XWalkCookieManager();
    }


    /**
     * Runs before any content arrives; it stops speech, shows the cached title and sets header and
     * tab widgets from the URL. Views are looked up on each call and mostly null-checked because a
     * layout may lack some of them.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onPageLoadStarted(XWalkView view, String url) {
        Log.e("mycache", "onPageLoadStarted:1 " + url);

        super.onPageLoadStarted(view, url);

        Log.e("mycache", "onPageLoadStarted:2 " + url);
        if (tts != null) {
            tts.stop();
        }
        if (mActivity instanceof MainActivity) {
            loading = mActivity.findViewById(R.id.loading);
            loading_frame = mActivity.findViewById(R.id.loading_frame);
            // With nothing cached, the list defaults to a one-element set.
            Set<String> waitingPageNoShowListSet = CacheUtil.getStringSet(mActivity, "waitingPageNoShowList", null);
            if (waitingPageNoShowListSet == null) {
                waitingPageNoShowListSet = new HashSet<>();
                waitingPageNoShowListSet.add("medbook");
            }
            for (String str : waitingPageNoShowListSet) {
                if (url.contains(str)) {
                }
            }
        }
        // These lookups refresh the fields that onPageLoadStopped reads later, so the start
        // handler must run before the stop handler for the same load.
        navigation_imageView = mActivity.findViewById(R.id.navigation_imageView);
        logo = mActivity.findViewById(R.id.logoid);
        headerTitle = mActivity.findViewById(R.id.header_title);
        search_ll = mActivity.findViewById(R.id.search_ll);
        TextView tv_search = mActivity.findViewById(R.id.search_id);
        ImageButton gobackBtn = mActivity.findViewById(R.id.gobackid);
        ImageView fenlei = mActivity.findViewById(R.id.fenlei);
        RadioGroup mTab = mActivity.findViewById(R.id.tabbottom);
        FrameLayout more_frame = mActivity.findViewById(R.id.more_frame);

        if (headerTitle != null) {
            // Shows the title saved on an earlier visit before the page reports its own, so the
            // header is not blank while loading.
            if (CacheUtil.getWebTitle(mActivity, url, null) != null) { //读取缓存的标题，改变标题
                headerTitle.setText(CacheUtil.getWebTitle(mActivity, url, ""));
            }
        }


        RelativeLayout tabbottom_relativeLayout = mActivity.findViewById(R.id.tabbottom_relativeLayout);

        if (tv_search != null) {
            tv_search.setText("");
        }
        if (search_ll != null) {
            // The search bar shows on the homepage, or on the vip page when isMygPackage is false;
            // isMygPackage returns true, so in practice only the homepage shows it.
            search_ll.setVisibility(isHomepage(url) || (url.equals(Constants.homepageUrl + CacheUtil.getString(mActivity, "vip_url", "/vip/recommends")) && !isMygPackage()) ? View.VISIBLE : View.GONE);
        }

        if (fenlei != null && !isMygPackage()) {
            fenlei.setVisibility(isHomepage(url) || url.equals(Constants.homepageUrl + CacheUtil.getString(mActivity, "vip_url", "/vip/recommends")) ? View.VISIBLE : View.GONE);
        }


        if (gobackBtn != null && mTab != null) {

            Log.e("ddd", "onPageLoadStarted: " + url);
            if (url.contains(CacheUtil.getString(mActivity, "qy_rPath", "/?nav=qy"))) {
                isMyg = true;
                url = url.substring(0, url.length() - CacheUtil.getString(mActivity, "qy_rPath", "/?nav=qy").length() + 1);
            } else {
                isMyg = false;
            }


            if (logo != null) {
                logo.setVisibility(isHomepage(url) && isMyg ? View.VISIBLE : View.GONE);
            }
            Log.e("ddd", "onPageLoadStarted:222222 " + url);
            // Each recognised tab page checks its tab, restores the tab bar through setVisibility,
            // uses ADJUST_NOTHING so the keyboard does not resize the layout, and stores
            // "isfooter" as "true" so load stop clears history. The homepage is tested first, so
            // it wins over any later match.
            if (isHomepage(url)) {
                mTab.check(R.id.qy);
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).setVipView(false);
                }
                setVisibility(gobackBtn, mTab, tabbottom_relativeLayout, more_frame);
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                CacheUtil.saveString(mActivity, "isfooter", "true");
            } else if ((Constants.homepageUrl + CacheUtil.getString(mActivity, "first_category", "/menu/")).equals(url) && isMygPackage()) {
                mTab.check(R.id.group);
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                setVisibility(gobackBtn, mTab, tabbottom_relativeLayout, more_frame);
                CacheUtil.saveString(mActivity, "isfooter", "true");
            } else if (CacheUtil.getString(mActivity, "article_url", "http://baike.medbook.example/zx/?cat=47").equals(url) && !isMygPackage()) {
                mTab.check(R.id.zz);
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                setVisibility(gobackBtn, mTab, tabbottom_relativeLayout, more_frame);
                CacheUtil.saveString(mActivity, "isfooter", "true");
            } else if ((Constants.homepageUrl + CacheUtil.getString(mActivity, "vip_url", "/vip/recommends")).equals(url) && !isMygPackage()) {
                mTab.check(R.id.vip);
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).setVipView(true);
                }
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                setVisibility(gobackBtn, mTab, tabbottom_relativeLayout, more_frame);
                CacheUtil.saveString(mActivity, "isfooter", "true");
            } else if ((Constants.homepageUrl + CacheUtil.getString(mActivity, "message_url", "/messaging/")).equals(url)
                    || (Constants.homepageUrl + CacheUtil.getString(mActivity, "login_messaging", "/accounts/login/?next=/messaging/")).equals(url)) {
                mTab.check(R.id.czl);
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                setVisibility(gobackBtn, mTab, tabbottom_relativeLayout, more_frame);
                CacheUtil.saveString(mActivity, "isfooter", "true");
            } else if ((Constants.homepageUrl + CacheUtil.getString(mActivity, "my_url", "/i/")).equals(url)) {
                mTab.check(R.id.xx);
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                setVisibility(gobackBtn, mTab, tabbottom_relativeLayout, more_frame);
                CacheUtil.saveString(mActivity, "isfooter", "true");
            } else {

                // With the literals as written, the condition is false and time stays 0, so the
                // navigation image appears on the timer's first run.
                int time = 0;
                if ("mygp".equals("ji") || "mygp".equals("an") || "mygp".equals("fang")) {
                    time = 3800;
                }
                // The image is shown once at most, because "isShow" is stored as "false" right
                // after. The timer cancels itself after firing, and the view change is posted to
                // the UI thread because TimerTask runs on the timer's own thread.
                if (CacheUtil.getString(mActivity, "isShow", "true").equals("true")) {
                    if (navigation_imageView != null) {
                        final Timer showTimer = new Timer();
                        showTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                showTimer.cancel();
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigation_imageView.setVisibility(View.VISIBLE);

                                    }
                                });
                            }
                        }, time);
                    }
                }
                CacheUtil.saveString(mActivity, "isShow", "false");
                // Content pages resize with the keyboard, show the back button and hide the tab
                // bar after the web view grows. "isfooter" is stored as "false" so their history
                // is kept and back navigation works.
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                gobackBtn.setVisibility(isHomepage(url) ? View.GONE : View.VISIBLE);
                more_frame.setVisibility(View.VISIBLE);
                setChangeWebView(true, mTab, tabbottom_relativeLayout);
                CacheUtil.saveString(mActivity, "isfooter", "false");
            }
        }
    }

    private boolean isHomepage(String url) {

        boolean flag = false;
        try {
            URL curr_url = new URL(url);
            URL home_url = new URL(Constants.homepageUrl);

            if ((curr_url.getHost() + curr_url.getFile()).equals(home_url.getHost() + home_url.getFile())) {
                flag = true;
            } else if ((curr_url.getHost() + curr_url.getFile()).equals(home_url.getHost() + home_url.getFile() + File.separator)) {
                flag = true;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Compares two equal literals, so the result is true and branches guarded by !isMygPackage()
     * are not taken.
     */
    private boolean isMygPackage() {
        boolean flag = false;
        if ("mygp".equals("mygp")) {
            flag = true;
        }
        return flag;
    }

    /**
     * Grows the web view at once, then after 200 ms hides the tab bar on the UI thread if flag is
     * true. The earlier timer is cancelled first so only the latest schedule is pending. Nothing
     * happens unless the activity is a MainActivity and both views exist.
     */
    private void setChangeWebView(final boolean flag, final RadioGroup mTab, final RelativeLayout tabbottom_relativeLayout) {
        Log.e("fff", "setChangeWebView: 000");
        if (mActivity instanceof MainActivity && mTab != null && tabbottom_relativeLayout != null) {
            ((MainActivity) mActivity).changeWebViewBig(flag);
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (flag) {
                                mTab.setVisibility(View.GONE);
                                tabbottom_relativeLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, 200);
        }
    }

    /**
     * Restores the tab-page layout: back and more buttons hidden, tab bar shown, web view returned
     * to normal size. Cancelling the timer first stops an earlier setChangeWebView from hiding the
     * bar 200 ms after it was shown here.
     */
    private void setVisibility(ImageButton gobackBtn, RadioGroup tabBottom, final RelativeLayout tabbottom_relativeLayout, FrameLayout more) {
        Log.e("fff", "setVisibility: 123");
        if (mActivity instanceof MainActivity && gobackBtn != null && tabBottom != null && more != null) {
            Log.e("fff", "setVisibility: 456");
            gobackBtn.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            if (timer != null) {
                timer.cancel();
            }
            tabbottom_relativeLayout.setVisibility(View.VISIBLE);
            tabBottom.setVisibility(View.VISIBLE);
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).changeWebViewBig(false);
            }
        }
    }

    /**
     * Completes the work begun at load start: hides loading overlays, clears history for tab
     * pages, syncs login state from the cookie, fetches the header title by script and settles the
     * logo and search bar.
     */
    @Override
    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
        Log.e("mycache", "onPageLoadStopped: " + url);
        super.onPageLoadStopped(view, url, status);

        if (loading_frame != null) {
            loading_frame.setVisibility(View.GONE);
            isAdvertUrl = false;
        }
        // A tab page is a root: clearing history means back from it does not return to earlier
        // pages.
        if (CacheUtil.getString(mActivity, "isfooter", "true").equals("true")) {
            //底部标签页加载完成后清空历史记录
            view.getNavigationHistory().clear();
        }

        try {
            // Any exception in the cookie handling, including JSON errors, is caught below, so the
            // remaining UI work still runs.
            final String cookie = mXWalkCookieManager.getCookie(Constants.homepageUrl);
            System.out.println("cookie:" + (cookie != null));
            if (cookie != null) {
                // A cookie containing "nocache" clears the view's cache, including disk files.
                if (cookie.contains("nocache")) {
                    view.clearCache(true);
                    System.out.println("cookie:nocache");
                    mXWalkCookieManager.setAcceptCookie(true);
                }

                // Login is detected by the cookie string containing the cached "checkUserStatus"
                // name.
                if (cookie.contains(CacheUtil.getString(mActivity, "checkUserStatus", "authenticated"))) {
                    //未登录状态登录或自动登录成功
                    if (!Constants.isLogin) {
                        // Parses "a=1; b=x=y" into {"a":"1","b":"x=y"}: the limit of 2 keeps later
                        // '=' in the value, and a part without '=' maps to "".
                        JSONObject jsonObject = new JSONObject();
                        for (String nameValue : cookie.split(";")) {
                            String[] pair = nameValue.trim().split("=", 2);
                            jsonObject.put(pair[0], pair.length > 1 ? pair[1] : "");
                        }
                        // getString throws if the name occurred only inside another value; the
                        // catch then leaves isLogin false, so the next load retries.
                        Constants.authenticated = jsonObject.getString(CacheUtil.getString(mActivity, "checkUserStatus", "authenticated"));
                        // Restores the unread count saved under this user's key at their last
                        // logout.
                        MyOnUnreadmsgListener.setMessageCount(CacheUtil.getInt(mActivity, "xiaonengUnreadMsgCount" + Constants.authenticated, 0));
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) mActivity).setMessageCount(MessageCountJsInterface.getUnreadMsgCount());
                            }
                        });
                        // Uses the same sequence number, 102, that deleteAlias uses at logout.
                        JPushInterface.setAlias(mActivity, 102, Constants.authenticated);
                        // Set last, so a failure above leaves the login to be handled again on a
                        // later load.
                        Constants.isLogin = true;
                    }

                    if (!Constants.isHavePortrait) {
                        portraitJsInterface.updateImg();
                    }

                    // Reloads the bookshelf view with this URL once logged in, and stores the
                    // cookie in Constants.COOKIE first.
                    if (url.contains(Constants.bookshelfUrl)) {
                        final String finalUrl = url;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Constants.COOKIE = cookie;
                                if (bookshelfWebView != null && Utils.isNetworkConnected(mActivity)) {
                                    bookshelfWebView.loadUrl(finalUrl);
                                }
                            }
                        });
                    }
                } else {
                    //已登录状态注销成功
                    if (Constants.isLogin) {
                        // On logout the chat session is ended and the unread count is saved under
                        // the user's key before authenticated is cleared, so it can be restored at
                        // the next login.
                        Ntalker.getBaseInstance().logout();
                        Constants.xiaonengIsLogin = false;
                        Constants.xiaonengUserid = "";
                        if (Constants.authenticated != null) {
                            CacheUtil.saveInt(mActivity, "xiaonengUnreadMsgCount" + Constants.authenticated, MyOnUnreadmsgListener.getMessageCount());
                            Constants.authenticated = null;
                        }

                        MyOnUnreadmsgListener.setMessageCount(0);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) mActivity).setMessageCount(MessageCountJsInterface.getUnreadMsgCount());
                            }
                        });
                        JPushInterface.deleteAlias(mActivity, 102);
                        Constants.isLogin = false;
                    }

                    if (Constants.isHavePortrait) {
                        portraitJsInterface.exitLogin();
                    }

                }
            } else {

                // Without any cookie, the portrait is still refreshed.
                portraitJsInterface.updateImg();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // History is cleared on the homepage even when "isfooter" is "false".
        if (isHomepage(url)) {
            view.getNavigationHistory().clear();
        }

        TextView read_background = mActivity.findViewById(R.id.read_background);
        if (read_background != null) read_background.setVisibility(View.GONE);

        // A fresh lookup rather than the field, so the overlay is hidden even when load start
        // skipped it for a non-MainActivity.
        FrameLayout loading_frame = mActivity.findViewById(R.id.loading_frame);
        if (loading_frame != null) loading_frame.setVisibility(View.GONE);
        // Only the main web view updates the header title.
        if (headerTitle != null && view.getId() == R.id.webview_id) {
            final boolean flag = !isMygPackage() && (Constants.homepageUrl + CacheUtil.getString(mActivity, "vip_url", "/vip/recommends")).equals(url);

            // 通过span标签获取
            final String finalUrl = url;
            // Returns the inner text of the first span in the first "m_header_wrapper" element.
            // Results arrive JSON-encoded, so text comes quoted and a null result comes as "null".
            String ggjs = "function myfunc(){var h = document.getElementsByClassName('m_header_wrapper')[0];var s = h.getElementsByTagName('span')[0];return s.innerText;}; myfunc();";
            view.evaluateJavascript(ggjs, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.e("ggg", "onReceiveValue: " + s);
                    // On the vip page (flag true) or with no text, the title is blanked and the
                    // blank is cached for that URL.
                    if ((s == null || s.equals("null")) || flag) {
                        headerTitle.setText("");
                        CacheUtil.saveWebTitle(mActivity, finalUrl, "");
                    } else {
                        // Removes every double quote, e.g. "\"Books\"" becomes Books.
                        s = s.replace("\"", "");
                        CacheUtil.saveWebTitle(mActivity, finalUrl, s);
                        headerTitle.setText(s);
                    }
                }
            });
        }

        if (url.contains(CacheUtil.getString(mActivity, "qy_rPath", "/?nav=qy"))) {
            isMyg = true;
            url = url.substring(0, url.length() - CacheUtil.getString(mActivity, "qy_rPath", "/?nav=qy").length());
        }

        // On the homepage or vip page, isMyg shows the logo; the vip page with isMygPackage shows
        // neither; otherwise the search bar shows. Other pages hide both.
        if (search_ll != null && logo != null && headerTitle != null) {
            if (isHomepage(url) || url.equals(Constants.homepageUrl + CacheUtil.getString(mActivity, "vip_url", "/vip/recommends"))) {
                if (isMyg) {
                    search_ll.setVisibility(View.GONE);
                    logo.setVisibility(View.VISIBLE);
                    headerTitle.setText("");
                } else if (url.equals(Constants.homepageUrl + CacheUtil.getString(mActivity, "vip_url", "/vip/recommends")) && isMygPackage()) {
                    search_ll.setVisibility(View.GONE);
                    logo.setVisibility(View.GONE);
                } else {
                    logo.setVisibility(View.GONE);
                    search_ll.setVisibility(View.VISIBLE);
                    headerTitle.setText("");
                }
            } else {
                search_ll.setVisibility(View.GONE);
                logo.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stores the callback first. On Android M and later without CAMERA permission, it requests it
     * with code 103 and opens nothing here; otherwise it starts the chooser with code 101, so the
     * activity must handle both codes.
     */
    @Override
    public void openFileChooser(XWalkView view,
                                ValueCallback<Uri> uploadFile, String acceptType,
                                String capture) {
        super.openFileChooser(view, uploadFile, acceptType, capture);

        uploadFileListener.setUploadFile(uploadFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(
                mActivity,
                Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
                ) {
            mActivity.requestPermissions(new String[]{
                    Manifest.permission.CAMERA
            }, 103);
        } else {
            mActivity.startActivityForResult(createDefaultOpenableIntent(), 101);
        }
    }

    //触发上传的视图
    public Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // image action and the camera.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // OPENABLE limits results to content that can be opened as a stream, and the type limits
        // them to images.
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        // The gallery intent is the chooser's main target and the camera an extra option. Each
        // call makes a new camera file path and reports it to the listener.
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);

        return chooser;
    }

    /**
     * The given intents are offered beside the targets of EXTRA_INTENT.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");

        return chooser;
    }

    //调用摄像头工作
    private Intent createCameraIntent() {
        // The photo path is under the public DCIM directory in "browser-photos", named by the
        // current milliseconds plus ".jpg", so each call gets a new file.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        String mCameraFilePath = cameraDataDir.getAbsolutePath()
                + File.separator + System.currentTimeMillis() + ".jpg";
        // Reported before capture so the result handler knows where the camera wrote the image.
        uploadFileListener.setCameraFilePath(mCameraFilePath);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }


    /**
     * The engine given here is stopped at each page load start.
     */
    public void setTTS(TTS tts) {
        this.tts = tts;
    }

    /**
     * Load stop resets this to false whenever a loading frame exists.
     */
    public void setAdvertUrl(boolean advertUrl) {
        isAdvertUrl = advertUrl;
    }
}
