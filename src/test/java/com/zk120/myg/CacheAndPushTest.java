/*
 * Checks, through the running main activity and a stub site, that the page cache database is
 * filled in the background and used offline, and that push tokens and broadcast receivers are
 * wired up. The first test opens the cache database at a path of its own and seeds it before the
 * activity starts, so its rows are already there when background caching runs. Caching and the
 * token upload finish off the test thread, so each test waits on a condition before it asserts.
 */
package com.zk120.myg;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zk120.myg.Utils.CacheUtil;
import com.zk120.myg.activity.ReadActivity;
import com.zk120.myg.db.WebCacheDao;
import com.zk120.myg.javascript.ReadJsInterface;
import com.zk120.myg.receiver.DeviceMyReceiver;
import com.zk120.myg.receiver.HuaweiPushRevicer;
import com.zk120.myg.receiver.MyJPushMessageReceiver;
import com.zk120.myg.site.StubSite;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.service.JPushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CacheAndPushTest extends AppHarness {

    @Test
    public void theBackgroundCacheStoresTheSitesPagesUnderANewVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The database file sits under a folder that does not exist yet, so the DAO must cope with
        // a missing parent folder for the inserts below to succeed.
        final File firstRun = new File(app.getCacheDir(), "first-run/databases/shtech.db"); // a folder not made yet
        // The wrapper answers getDatabasePath with firstRun whatever name is asked, so this DAO's
        // database lands there instead of in the default databases folder.
        final WebCacheDao dao = WebCacheDao.getWebCacheDao(new ContextWrapper(app) {
            @Override
            public File getDatabasePath(String name) {
                return firstRun;
            }
        });
        // Two seed rows, one under version "0" and one under "88888"; after the background run the
        // "0" row is expected gone and the "88888" row kept.
        dao.insert(site.url() + "/old/", "0", "text/html", "UTF-8", "old".getBytes());
        dao.insert(site.url() + "/book/", "88888", "text/html", "UTF-8", "book".getBytes());
        start();
        // The background cache job counts as done once the stored "version" preference turns from
        // its default "0" to "1".
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(CacheUtil.getString(activity, "version", "0"));
            }
        });
        assertNotNull(dao.queryData(site.url() + "/", "1"));
        assertNotNull(dao.queryData(site.url() + "/static/css/common.min.css", "1"));
        assertNotNull(dao.queryData(site.url() + "/static/css/base.min.css", "1"));
        // The help_tips.js script is expected to stay out of the cache even though the stylesheets
        // are stored.
        assertNull(dao.query(site.url() + "/static/js/help_tips.js", "1"));
        assertNull(dao.query(site.url() + "/old/", "0"));
        assertNotNull(dao.query(site.url() + "/book/", "88888"));
        // Replacing the cached menu page with a different title proves the group tab is served
        // from the cache, since that title exists only in this row.
        dao.update(site.url() + "/menu/", "1", "<title>缓存的分类</title>".getBytes());
        activity.findViewById(R.id.group).performClick();
        settle();
        assertEquals("缓存的分类", webView.getTitle());
    }

    @Test
    public void theBookshelfIsCachedAfterLoginSoTheReaderOpensOffline() throws Exception {
        start();
        load("/accounts/login/");
        load("/bookshelf/");
        final WebCacheDao dao = WebCacheDao.getWebCacheDao(activity);
        final String chapter = site.url() + "/ji/read/1/";
        // After login the bookshelf load is expected to store the first reader chapter under
        // version "88888" in the background.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return dao.queryData(chapter, "88888") != null;
            }
        });
        // With the network off, read mode still has to open the reader, because the chapter is now
        // in the cache.
        setOnline(false);
        js(ReadJsInterface.class).setReadMode(true, "/ji/read/1/", "/ji/");
        Intent toReader = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReadActivity.class.getName(), toReader.getComponent().getClassName());
        assertEquals(chapter, toReader.getStringExtra("readUrl"));
    }

    @Test
    public void aHuaweiTokenIsSavedAndSentWithTheSignedInUser() throws Exception {
        start();
        load("/accounts/login/");
        // The broadcast is limited to this package, so only the app's own receiver can take the
        // token.
        activity.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(activity.getPackageName())
                .putExtra("device_token", "token42"));
        // The token reaches the stub site off the test thread; the test waits until the site has
        // recorded a post and then checks the newest one.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !site.posts.isEmpty();
            }
        });
        assertEquals("token42", CacheUtil.getString(activity, "HUAWEI_PUSH_TOKEN", null));
        // The upload carries both the token and the signed-in user as query parameters.
        assertEquals("/push/huawei/?token=token42&user=" + StubSite.USER, site.posts.get(site.posts.size() - 1));
    }

    @Test
    public void thePushAndDeviceAdminReceiversAreRegistered() {
        start();
        assertEquals(MyJPushMessageReceiver.class.getName(), receiverFor(JPushMessageReceiver.ACTION));
        assertEquals(HuaweiPushRevicer.class.getName(), receiverFor(PushReceiver.ACTION_TOKEN));
        assertEquals(DeviceMyReceiver.class.getName(), receiverFor("android.app.action.DEVICE_ADMIN_ENABLED"));
    }

    /**
     * Returns the first receiver class this app declares for the action; throws
     * IndexOutOfBoundsException when none is registered.
     */
    private String receiverFor(String action) {
        List<ResolveInfo> receivers = activity.getPackageManager().queryBroadcastReceivers(
                new Intent(action).setPackage(activity.getPackageName()), 0);
        return receivers.get(0).activityInfo.name;
    }
}
