/*
 * Drives MainActivity through Robolectric against the stub site and checks what the user sees. It
 * covers the home page and footer tabs, back navigation, the error view, header changes asked for
 * by page scripts, the unread badge, login state read from cookies, sharing, image actions,
 * downloads and file picking. Permission flows follow one pattern: the activity requests with a
 * code, the test asserts that code and takes the queued permission intent, then grant() both marks
 * the permission held and calls the result callback. Calls from page scripts are made by calling
 * the app's interface objects directly, as a page would.
 */
package com.zk120.myg;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.activity.PhotoFullscreenActivity;
import com.zk120.myg.constants.Constants;
import com.zk120.myg.javascript.AppGobackWhichPageJsInterface;
import com.zk120.myg.javascript.HeaderAndFooterStatusJsInterface;
import com.zk120.myg.javascript.HeaderTitleJsInterface;
import com.zk120.myg.javascript.HomeUrlChangeJsInterface;
import com.zk120.myg.javascript.MessageCountJsInterface;
import com.zk120.myg.javascript.ShareJsInterface;
import com.zk120.myg.javascript.WindowInterface;
import com.zk120.myg.listener.MyXWalkDownloadListener;
import com.zk120.myg.site.StubSite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkHitTestResult;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import cn.xiaoneng.uiapi.Ntalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHarness {

    /**
     * Returns the id of the checked footer button, or -1 when none is checked.
     */
    private int checkedTab() {
        return ((RadioGroup) activity.findViewById(R.id.tabbottom)).getCheckedRadioButtonId();
    }

    /** The user allows the permission the app asked for with this request code. */
    private void grant(int requestCode, String permission) {
        // Granting on the shadow alone does not notify the activity, so the result callback is
        // called by hand afterwards.
        shadowOf(activity).grantPermissions(permission);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Registers a package with the shadow package manager so that checks for an installed app find
     * it; only the package name is filled in.
     */
    private void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void startShowsTheHomePageUnderTheHeaderWithTheLogo() {
        start();
        // The home tab loads the root with nav=qy, which matches the "qy" home mode that
        // HomeUrlChangeJsInterface reports at start.
        assertEquals(site.url() + "/?nav=qy", webView.getUrl());
        assertEquals("名医馆", webView.getTitle());
        assertEquals(R.id.qy, checkedTab());
        assertTrue(visible(R.id.logoid));
        assertTrue(visible(R.id.tabbottom));
        assertFalse(visible(R.id.gobackid));
        assertFalse(visible(R.id.loading_frame));
        assertFalse(visible(R.id.progressBarId));
    }

    @Test
    public void footerTabsLoadTheirPagesAndOtherPagesShowBackAndHideTheFooter() {
        start();
        // The zz and vip tabs start hidden.
        assertFalse(visible(R.id.zz));
        assertFalse(visible(R.id.vip));
        activity.findViewById(R.id.xx).performClick();
        settle();
        assertEquals(site.url() + "/i/", webView.getUrl());
        assertEquals(R.id.xx, checkedTab());
        activity.findViewById(R.id.group).performClick();
        settle();
        assertEquals(site.url() + "/menu/", webView.getUrl());
        assertEquals(R.id.group, checkedTab());
        // A page that is not a tab page swaps the footer for the back button and the more menu.
        load("/bookshelf/");
        assertTrue(visible(R.id.gobackid));
        assertTrue(visible(R.id.more_frame));
        assertFalse(visible(R.id.tabbottom));
    }

    @Test
    public void backGoesThroughThePageHistoryAndLeavesOnATabPage() {
        start();
        load("/bookshelf/");
        load("/ji/read/1/");
        // The first back press finds a previous page in the web history and goes there instead of
        // closing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(site.url() + "/bookshelf/", webView.getUrl());
        // The header back button skips the rest of the history and returns to the home tab page.
        activity.findViewById(R.id.gobackid).performClick();
        settle();
        assertEquals(site.url() + "/?nav=qy", webView.getUrl());
        assertFalse(activity.isFinishing());
        // On the home tab page, back finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesToTheArticleFirstPageThePageNamed() {
        start();
        load("/bookshelf/");
        load("/ji/read/1/");
        // The page names /i/ as the back target, so the back button goes there instead of to
        // /bookshelf/ from the history.
        js(AppGobackWhichPageJsInterface.class).androidWhichPageShouldAppGoback("{\"url\":\"/i/\"}");
        activity.findViewById(R.id.gobackid).performClick();
        settle();
        assertEquals(site.url() + "/i/", webView.getUrl());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorViewAndTapReloads() {
        start();
        // Names under the .invalid top-level domain never resolve, so this load always fails.
        webView.loadUrl("http://nohost.invalid/");
        settle();
        assertEquals("亲,请检查网络连接!", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(R.id.err_msg_id));
        activity.findViewById(R.id.err_msg_id).performClick();
        settle();
        // Tapping the error view retries the same URL; the retry fails again, so a second toast
        // appears and the error view stays up.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("http://nohost.invalid/", webView.getUrl());
        assertTrue(visible(R.id.err_msg_id));
        // Back from the failed page returns to the home tab page without finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(site.url() + "/?nav=qy", webView.getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePageSetsTheTitleAndTheEditMenuMode() {
        start();
        load("/bookshelf/");
        // The editMenuPage type swaps the back and more controls for the done and cancel buttons;
        // the title is also stored against the page URL through CacheUtil.
        js(HeaderTitleJsInterface.class).sendheadertitle("{\"title\":\"我的书架\",\"url\":\"/bookshelf/\",\"type\":\"editMenuPage\"}");
        settle();
        assertEquals("我的书架", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        assertEquals("我的书架", CacheUtil.getWebTitle(activity, site.url() + "/bookshelf/", null));
        assertTrue(visible(R.id.wancheng));
        assertTrue(visible(R.id.quxiao));
        assertFalse(visible(R.id.gobackid));
        assertFalse(visible(R.id.more_frame));
        // Cancel restores the normal header and stays on the same page.
        activity.findViewById(R.id.quxiao).performClick();
        settle();
        assertFalse(visible(R.id.wancheng));
        assertFalse(visible(R.id.quxiao));
        assertTrue(visible(R.id.gobackid));
        assertEquals(site.url() + "/bookshelf/", webView.getUrl());
        activity.findViewById(R.id.gobackid).performClick();
        settle();
        assertEquals(site.url() + "/?nav=qy", webView.getUrl());
    }

    @Test
    public void thePageHidesTheHeaderFooterAndHeaderControls() {
        start();
        HeaderAndFooterStatusJsInterface status = js(HeaderAndFooterStatusJsInterface.class);
        // Hiding applies to the whole header and to the footer's container layout, not only to the
        // tab group.
        status.getHeaderOrFooterStatusObjectCallback("{\"isHeaderHidden\":true,\"isFooterHidden\":true}");
        settle();
        assertFalse(visible(R.id.header));
        assertFalse(visible(R.id.tabbottom_relativeLayout));
        // Here false leaves a control shown and true hides it: titleLabel and shareBtn stay
        // visible while the back button goes, and search_ll is hidden as well although the JSON
        // does not name it.
        status.getHeaderControlStatusObjectCallback("{\"titleLabel\":false,\"shareBtn\":false,\"backBtn\":true}");
        settle();
        assertTrue(visible(R.id.header_title));
        assertTrue(visible(R.id.share_btn));
        assertFalse(visible(R.id.gobackid));
        assertFalse(visible(R.id.search_ll));
    }

    @Test
    public void theHomeSwitchChangesWhatTheHomeTabLoads() {
        start();
        HomeUrlChangeJsInterface home = js(HomeUrlChangeJsInterface.class);
        assertEquals("qy", home.webGetPackageName());
        // Home mode "zk" makes the home tab load the bare root, and switching back to "qy"
        // restores the nav=qy page.
        home.getHomeUrl("zk");
        assertEquals("zk", home.webGetPackageName());
        activity.findViewById(R.id.qy).performClick();
        settle();
        assertEquals(site.url() + "/", webView.getUrl());
        home.getHomeUrl("qy");
        activity.findViewById(R.id.qy).performClick();
        settle();
        assertEquals(site.url() + "/?nav=qy", webView.getUrl());
    }

    @Test
    public void theBadgeCountsTheSitesAndTheChatsUnreadMessages() {
        start();
        // The badge adds the page's count to the chat library's unread count: 3 from the page plus
        // 2 from Ntalker gives "5", which is also kept in Constants.messageCount.
        js(MessageCountJsInterface.class).getMessageCount(3);
        settle();
        TextView badge = activity.findViewById(R.id.message_count);
        assertEquals("3", badge.getText().toString());
        Ntalker.getBaseInstance().receiveUnreadMessages("kf_default", 2);
        settle();
        assertEquals("5", badge.getText().toString());
        assertEquals(5, Constants.messageCount);
    }

    @Test
    public void loginAndLogoutAreSeenInTheCookie() {
        start();
        new XWalkCookieManager().setCookie(site.url(), "next=/ji/read/1/#p=2; Path=/");
        load("/accounts/login/");
        assertTrue(Constants.isLogin);
        assertEquals(StubSite.USER, Constants.authenticated);
        // Login and logout each send a broadcast whose alias extra is the user or null; lastAlias
        // reads the newest one.
        assertEquals(StubSite.USER, lastAlias());
        load("/bookshelf/");
        assertNotNull(Constants.COOKIE);
        load("/accounts/logout/");
        assertFalse(Constants.isLogin);
        assertEquals(null, Constants.authenticated);
        assertEquals(null, lastAlias());
    }

    /**
     * Returns the alias extra of the newest broadcast sent by the application; throws when none
     * has been sent.
     */
    private String lastAlias() {
        java.util.List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1).getStringExtra("alias");
    }

    @Test
    public void thePageSharesToAnInstalledPlatformAndIsToldTheResult() {
        start();
        ShareJsInterface share = js(ShareJsInterface.class);
        // Platform 1 needs the com.tencent.mm package; without it a toast asks the user to install
        // the client and nothing is started.
        share.umShare("书", "描述", site.url() + "/i/", null, 1);
        assertEquals("请安装微信客户端再进行分享！", ShadowToast.getTextOfLatestToast());
        installApp("com.tencent.mm");
        // With the package installed, the share goes out as ACTION_SEND aimed at that package, and
        // once the looper runs the page is told the result by appShareResponse(0).
        share.umShare("书", "描述", site.url() + "/i/", null, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        settle();
        assertEquals("appShareResponse(0)", webView.getScripts().get(webView.getScripts().size() - 1));
    }

    @Test
    public void theSharePanelWaitsForTheStoragePermission() {
        start();
        installApp("com.tencent.mm");
        activity.findViewById(R.id.share_btn).performClick();
        assertTrue(visible(R.id.share_shadow));
        // The panel's first child holds the platform buttons, and the first of those is tapped.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.share_shadow)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        assertFalse(visible(R.id.share_shadow));
        // Choosing a platform closes the panel and asks for storage with request code 108; the
        // share intent is sent only after the grant, and its text includes the current page URL.
        assertEquals(108, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        grant(108, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(webView.getUrl()));
    }

    @Test
    public void theRecommendWindowShowsThePagesImage() {
        start();
        WindowInterface window = js(WindowInterface.class);
        // The image path is relative to the site; the window shows once data is loaded and
        // showWindow is called, and after settling the image view has a drawable.
        window.loadRecommendData("[{\"img\":\"/static/img/logo.png\"}]");
        window.showWindow();
        settle();
        assertNotNull(((ImageView) activity.findViewById(R.id.recommend_image)).getDrawable());
        assertTrue(visible(R.id.recommend_frame));
    }

    @Test
    public void aLongPressOnAnImageOpensTheImageDialog() {
        start();
        String image = site.url() + "/static/img/logo.png";
        // An image-type hit test result makes the long press open a dialog offering to open or
        // share that image URL.
        webView.setHitTestResult(new XWalkHitTestResult(XWalkHitTestResult.type.IMAGE_TYPE, image));
        webView.performLongClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.open_image).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoFullscreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(image, opened.getStringExtra("imageUrl"));
        // A second long press opens a new dialog; its share action shows the share panel and sets
        // share_shadow_type to 1.
        webView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_image).performClick();
        assertTrue(visible(R.id.share_shadow));
        assertEquals(1, Constants.share_shadow_type);
    }

    @Test
    public void aFileFromThePageIsDownloadedOnceStorageIsAllowed() throws Exception {
        // The public directory is pointed at the emulated external storage, so the download has a
        // real folder to write into.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        start();
        // Loading a PDF URL starts a download, which first asks for storage with request code 107.
        load("/files/book.pdf");
        assertEquals(107, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        grant(107, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Downloads land in a zk120 folder under Downloads; once the file exists the app starts
        // ACTION_VIEW for it with type application/pdf.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "zk120/book.pdf");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return file.exists() && shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is deleted so that the second download, started directly on a download listener
        // with the length unknown (-1), has to write it again.
        file.delete();
        MyXWalkDownloadListener browser = new MyXWalkDownloadListener(activity);
        browser.onDownloadStart(site.url() + "/files/book.pdf", "", "attachment", "application/pdf", -1); // length unknown to the browser
        await(new Callable<Boolean>() {
            public Boolean call() {
                return file.exists() && shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
        // A file the site does not have ends in the download-failed toast instead of an opened
        // file.
        browser.onDownloadStart(site.url() + "/files/gone.pdf", "", "attachment", "application/pdf", -1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "文件下载失败，请检查网络连接".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The media provider a device has, which turns the camera's file into a content URI. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Returns a fixed image URI under the key "uri", whatever method is asked for.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putParcelable("uri", Uri.parse("content://media/external/images/2"));
            return result;
        }

        /**
         * Only call carries behaviour; the other provider methods return null or 0.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anImagePickedForThePagesFileInputIsHandedBack() {
        // Registered before start() so the provider exists when the file chooser runs.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        start();
        final AtomicReference<Uri> picked = new AtomicReference<>();
        // An image file input first asks for the camera with request code 103; the queued
        // permission intent is taken off before granting.
        webView.getUIClient().openFileChooser(webView, new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                picked.set(value);
            }
        }, "image/*", "");
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity();
        grant(103, Manifest.permission.CAMERA);
        // After the grant a chooser is started for result; sending back RESULT_OK with a data URI
        // hands that same URI to the page's callback.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked.get());
    }
}
